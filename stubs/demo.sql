-- Stand-in data: schema and a small demo company for the SQL Server stand-in (stubs/TdsServer).
-- Signed amounts: debit positive, credit negative.

CREATE TABLE Company(CompanyName VARCHAR(100), BranchRequired BOOLEAN, SeriesRequired BOOLEAN);
CREATE TABLE AccountingYear(AccountingYear VARCHAR(10), StartDate DATE, LastDate DATE, IsCurrent BOOLEAN);
CREATE TABLE Users(UserCode VARCHAR(20) PRIMARY KEY, Password VARCHAR(50));
CREATE TABLE Branch(BranchCode VARCHAR(10) PRIMARY KEY, BranchName VARCHAR(50));
CREATE TABLE Series(SeriesCode VARCHAR(10) PRIMARY KEY, SeriesName VARCHAR(50), DocumentType VARCHAR(5));
CREATE TABLE Store(StoreCode VARCHAR(10) PRIMARY KEY, StoreName VARCHAR(50));
CREATE TABLE Salesman(SalesmanCode VARCHAR(10) PRIMARY KEY, SalesmanName VARCHAR(50));
CREATE TABLE Tax(TaxCode VARCHAR(10) PRIMARY KEY, TaxDescription VARCHAR(50), TaxPerc DOUBLE);
CREATE TABLE Item(ItemCode VARCHAR(10) PRIMARY KEY, ItemName VARCHAR(50), Unit VARCHAR(10), Rate DOUBLE, TaxCode VARCHAR(10));
CREATE TABLE AccountGroup(GroupType VARCHAR(2) PRIMARY KEY, GroupName VARCHAR(50), Sno INT);
CREATE TABLE Account(AccountCode VARCHAR(10) PRIMARY KEY, AccountName VARCHAR(50), GroupType VARCHAR(2), Place VARCHAR(30),
    CreditPeriod INT DEFAULT 0, SalesmanCode VARCHAR(10), TransporterName VARCHAR(50), DiscPercentage DOUBLE DEFAULT 0);
CREATE TABLE Voucher(VoucherId INT PRIMARY KEY, DocumentYear INT, BranchCode VARCHAR(10), DocumentType VARCHAR(5), SeriesCode VARCHAR(10),
    DocumentNo VARCHAR(10), DocumentDate DATE, ChequeNo VARCHAR(20), Narration VARCHAR(100), DiscPercentage DOUBLE DEFAULT 0);
CREATE TABLE VoucherLine(VoucherId INT, AccountSno INT, AccountCode VARCHAR(10), Narration VARCHAR(100), Amount DOUBLE);
CREATE TABLE Bill(VoucherId INT, AccountCode VARCHAR(10), BillNo VARCHAR(20), BillDate DATE, OrderNo VARCHAR(20), OrderDate DATE,
    CreditPeriod INT, Amount DOUBLE);
CREATE TABLE Adjustment(VoucherId INT, AccountSno INT, AccountCode VARCHAR(10), BillVoucherId INT, AdjustedAmount DOUBLE);
CREATE TABLE InvoiceLine(VoucherId INT, LineNo INT, ItemCode VARCHAR(10), Quantity DOUBLE, Rate DOUBLE, TaxCode VARCHAR(10));
CREATE TABLE SalesOrder(DocumentNo VARCHAR(20) PRIMARY KEY, UserCode VARCHAR(20), BranchCode VARCHAR(10), SeriesCode VARCHAR(10),
    DocumentDate DATE, AccountCode VARCHAR(10), StoreCode VARCHAR(10), OrderNo VARCHAR(20), OrderDate DATE, CreditDays BIGINT,
    SalesmanCode VARCHAR(10), ConsigneeCode VARCHAR(10), Transporter VARCHAR(50), OrderAmount DOUBLE, Passed BOOLEAN);
CREATE TABLE SalesOrderLine(DocumentNo VARCHAR(20), LineNo INT, ItemCode VARCHAR(10), ItemType VARCHAR(1), Quantity DOUBLE,
    Rate DOUBLE, DiscPercentage DOUBLE, TaxCode VARCHAR(10), Amount DOUBLE);

INSERT INTO Company VALUES ('DEMOCO', TRUE, FALSE);
INSERT INTO AccountingYear VALUES ('2023-24', DATE '2023-04-01', DATE '2024-03-31', FALSE),
    ('2024-25', DATE '2024-04-01', DATE '2025-03-31', TRUE);
INSERT INTO Users VALUES ('admin', 'spectrum');
INSERT INTO Branch VALUES ('HO', 'Head Office'), ('BR1', 'Pune Branch');
INSERT INTO Series VALUES ('S1', 'Sales', 'INV'), ('P1', 'Purchase', 'PUR'), ('C1', 'Cash', 'CRE'), ('B1', 'Bank', 'BRE'),
    ('J1', 'Journal', 'JOV'), ('SO1', 'Sales Orders', 'SAO'), ('SO2', 'Counter Orders', 'SAO');
INSERT INTO Store VALUES ('ST1', 'Main Store'), ('ST2', 'Godown');
INSERT INTO Salesman VALUES ('S01', 'Ramesh Kumar'), ('S02', 'Suresh Patil');
INSERT INTO Tax VALUES ('G18', 'GST 18%', 18), ('G12', 'GST 12%', 12), ('G05', 'GST 5%', 5);
INSERT INTO Item VALUES ('I001', 'Steel Rod', 'Nos', 500, 'G18'), ('I002', 'Cement Bag', 'Bag', 350, 'G18'),
    ('I003', 'Paint 1L', 'Ltr', 200, 'G12');
INSERT INTO AccountGroup VALUES ('SD', 'Sundry Debtors', 1), ('SC', 'Sundry Creditors', 2), ('CA', 'Cash-in-Hand', 3),
    ('BA', 'Bank Accounts', 4), ('SA', 'Sales Accounts', 5), ('PU', 'Purchase Accounts', 6), ('DT', 'Duties and Taxes', 7),
    ('TR', 'Bills Receivable', 8);
INSERT INTO Account VALUES
    ('D001', 'Alpha Traders', 'SD', 'Mumbai', 30, 'S01', 'Blue Dart', 2.5),
    ('D002', 'Beta Stores', 'SD', 'Pune', 15, 'S02', 'VRL Logistics', 0),
    ('D003', 'Gamma Retail', 'SD', 'Nagpur', 45, 'S01', NULL, 5),
    ('C001', 'Delta Suppliers', 'SC', 'Chennai', 30, NULL, NULL, 0),
    ('K001', 'Cash', 'CA', NULL, 0, NULL, NULL, 0),
    ('B001', 'State Bank', 'BA', NULL, 0, NULL, NULL, 0),
    ('A001', 'Sales', 'SA', NULL, 0, NULL, NULL, 0),
    ('P001', 'Purchase', 'PU', NULL, 0, NULL, NULL, 0),
    ('X001', 'GST Payable', 'DT', NULL, 0, NULL, NULL, 0),
    ('T001', 'Bills Receivable', 'TR', NULL, 0, NULL, NULL, 0);

-- Previous year: one invoice still unpaid (gross 2800, 2.5% discount, 18% tax: 3221.40)
INSERT INTO Voucher VALUES (1, 2023, 'HO', 'INV', 'S1', '9', DATE '2024-02-15', NULL, 'Sales invoice', 2.5);
INSERT INTO VoucherLine VALUES (1, 1, 'D001', NULL, 3221.40), (1, 2, 'A001', NULL, -2730), (1, 3, 'X001', NULL, -491.40);
INSERT INTO InvoiceLine VALUES (1, 1, 'I002', 8, 350, 'G18');
INSERT INTO Bill VALUES (1, 'D001', 'INV-9', DATE '2024-02-15', 'PO-77', DATE '2024-02-10', 30, 3221.40);

-- Current year
INSERT INTO Voucher VALUES (2, 2024, 'HO', 'INV', 'S1', '1', DATE '2024-04-10', NULL, 'Sales invoice', 2.5);
INSERT INTO VoucherLine VALUES (2, 1, 'D001', NULL, 13806), (2, 2, 'A001', NULL, -11700), (2, 3, 'X001', NULL, -2106);
INSERT INTO InvoiceLine VALUES (2, 1, 'I001', 10, 500, 'G18'), (2, 2, 'I002', 20, 350, 'G18');
INSERT INTO Bill VALUES (2, 'D001', 'INV-1', DATE '2024-04-10', 'PO-81', DATE '2024-04-02', 30, 13806);

INSERT INTO Voucher VALUES (3, 2024, 'HO', 'INV', 'S1', '2', DATE '2024-05-05', NULL, 'Sales invoice', 0);
INSERT INTO VoucherLine VALUES (3, 1, 'D002', NULL, 6720), (3, 2, 'A001', NULL, -6000), (3, 3, 'X001', NULL, -720);
INSERT INTO InvoiceLine VALUES (3, 1, 'I003', 30, 200, 'G12');
INSERT INTO Bill VALUES (3, 'D002', 'INV-2', DATE '2024-05-05', NULL, NULL, 15, 6720);

INSERT INTO Voucher VALUES (4, 2024, 'HO', 'PUR', 'P1', '1', DATE '2024-04-25', NULL, 'Purchase bill', 0);
INSERT INTO VoucherLine VALUES (4, 1, 'C001', NULL, -9440), (4, 2, 'P001', NULL, 8000), (4, 3, 'X001', NULL, 1440);
INSERT INTO InvoiceLine VALUES (4, 1, 'I001', 16, 500, 'G18');
INSERT INTO Bill VALUES (4, 'C001', 'DS-455', DATE '2024-04-25', NULL, NULL, 30, -9440);

INSERT INTO Voucher VALUES (5, 2024, 'HO', 'CRE', 'C1', '1', DATE '2024-05-20', NULL, 'Cash received', 0);
INSERT INTO VoucherLine VALUES (5, 1, 'K001', NULL, 8000), (5, 2, 'D001', 'Part payment of INV-1', -8000);
INSERT INTO Adjustment VALUES (5, 2, 'D001', 2, 8000);

INSERT INTO Voucher VALUES (6, 2024, 'HO', 'BRE', 'B1', '1', DATE '2024-06-15', '004512', 'Cheque received', 0);
INSERT INTO VoucherLine VALUES (6, 1, 'B001', NULL, 6720), (6, 2, 'D002', NULL, -6720);
INSERT INTO Adjustment VALUES (6, 2, 'D002', 3, 6720);

INSERT INTO Voucher VALUES (7, 2024, 'HO', 'BPE', 'B1', '2', DATE '2024-06-20', '100233', 'Cheque paid', 0);
INSERT INTO VoucherLine VALUES (7, 1, 'B001', NULL, -4000), (7, 2, 'C001', NULL, 4000);
INSERT INTO Adjustment VALUES (7, 2, 'C001', 4, 4000);

INSERT INTO Voucher VALUES (8, 2024, 'BR1', 'INV', 'S1', '3', DATE '2024-08-10', NULL, 'Sales invoice', 5);
INSERT INTO VoucherLine VALUES (8, 1, 'D003', NULL, 2242), (8, 2, 'A001', NULL, -1900), (8, 3, 'X001', NULL, -342);
INSERT INTO InvoiceLine VALUES (8, 1, 'I001', 4, 500, 'G18');
INSERT INTO Bill VALUES (8, 'D003', 'INV-3', DATE '2024-08-10', NULL, NULL, 45, 2242);

INSERT INTO Voucher VALUES (9, 2024, 'HO', 'JOV', 'J1', '1', DATE '2024-09-01', NULL, 'Bill accepted', 0);
INSERT INTO VoucherLine VALUES (9, 1, 'T001', NULL, 1000), (9, 2, 'D003', NULL, -1000);
INSERT INTO Adjustment VALUES (9, 2, 'D003', 8, 1000);
INSERT INTO Bill VALUES (9, 'T001', 'BR-1', DATE '2024-09-01', NULL, NULL, 60, 1000);
