package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The stored procedures of the company's SQL Server, for the stand-in: each computes its rows
 * from the tables of an embedded H2 database loaded from stubs/demo.sql. Dates go out as
 * yyyy-MM-dd text. The access variant's extra last parameter (the company code) is accepted and
 * not used. A wrong Spectrum user or password is refused as the server does, with a message
 * after "SPECTRUMERROR-".
 */
public class Procedures {
    static final AtomicInteger DATABASES = new AtomicInteger();
    static final LocalDate CURRENT_YEAR = LocalDate.of(1899, 12, 30);
    static final String VOUCHER_KEYS = " v.DocumentYear = ? AND v.BranchCode = ? AND v.DocumentType = ? AND v.SeriesCode = ? AND v.DocumentNo = ? ";

    final String url;

    public Procedures(Path script) throws Exception {
        // Each instance gets its own numbered in-memory database, which DB_CLOSE_DELAY=-1 keeps
        // alive while no connection is open. Unlike SQL Server, its data lasts only as long as the
        // JVM, and the identifier settings make names match in any case.
        url = "jdbc:h2:mem:spectrum" + DATABASES.incrementAndGet()
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        // Whole lines starting with -- are dropped before the script is cut at every semicolon
        // into single statements.
        String sql = new String(Files.readAllBytes(script), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        try (Connection c = DriverManager.getConnection(url)) {
            for (String statement : sql.split(";")) {
                if (!statement.trim().isEmpty()) {
                    c.createStatement().execute(statement);
                }
            }
        }
    }

    /** Runs procedure name with the RPC's parameters; the rows are read out before the connection closes. */
    public ResultSet call(String name, List<Object> p) throws SQLException {
        try (Connection c = DriverManager.getConnection(url)) {
            ResultSet rows = run(c, name.toUpperCase(Locale.ROOT), p);
            CachedRowSet cached = RowSetProvider.newFactory().createCachedRowSet();
            cached.populate(rows);
            return cached;
        }
    }

    ResultSet run(Connection c, String name, List<Object> p) throws SQLException {
        switch (name) {
            case "SSP_MOBILE_GETDASHBOARD": {
                checkUser(c, p, 3);
                LocalDate[] period = period(c, p.get(1), p.get(2));
                return query(c, "SELECT g.GroupName AS AccountName, g.GroupType,"
                        + " COALESCE((SELECT SUM(l.Amount) FROM VoucherLine l JOIN Voucher v ON v.VoucherId = l.VoucherId"
                        + " JOIN Account a ON a.AccountCode = l.AccountCode WHERE a.GroupType = g.GroupType"
                        + " AND v.DocumentDate BETWEEN ? AND ? AND (? = '' OR v.BranchCode = ?)), 0) AS Amount,"
                        + " CAST(? AS VARCHAR) AS StartDate, CAST(? AS VARCHAR) AS LastDate,"
                        + " (SELECT CAST(MIN(StartDate) AS VARCHAR) FROM AccountingYear) AS CompanyStartDate,"
                        + " (SELECT CAST(MAX(LastDate) AS VARCHAR) FROM AccountingYear) AS CompanyLastDate,"
                        + " c.BranchRequired, c.SeriesRequired FROM AccountGroup g CROSS JOIN Company c ORDER BY g.Sno",
                        period[0], period[1], text(p, 0), text(p, 0), period[0], period[1]);
            }
            case "SSP_MOBILE_GETACCOUNTSSUMMARY": {
                checkUser(c, p, 3);
                LocalDate[] period = period(c, p.get(1), p.get(2));
                return query(c, "SELECT a.AccountName, a.GroupType, a.AccountCode, a.Place,"
                        + " COALESCE((SELECT SUM(l.Amount) FROM VoucherLine l JOIN Voucher v ON v.VoucherId = l.VoucherId"
                        + " WHERE l.AccountCode = a.AccountCode AND v.DocumentDate BETWEEN ? AND ?"
                        + " AND (? = '' OR v.BranchCode = ?)), 0) AS Amount"
                        + " FROM Account a WHERE a.GroupType = ? ORDER BY a.AccountName",
                        period[0], period[1], text(p, 0), text(p, 0), text(p, 5));
            }
            case "SSP_MOBILE_GETACCOUNTSLEDGER": {
                checkUser(c, p, 3);
                LocalDate[] period = period(c, p.get(1), p.get(2));
                String lines = " FROM VoucherLine l JOIN Voucher v ON v.VoucherId = l.VoucherId"
                        + " WHERE l.AccountCode = ? AND (? = '' OR v.BranchCode = ?) AND v.DocumentDate ";
                // The closing row is the balancing figure, so it carries the balance with its sign turned.
                return query(c, "SELECT * FROM ("
                        + "SELECT 0 AS SortKey, 0 AS VoucherId, NULL AS SortDate, 0 AS DocumentYear, '' AS BranchCode, '' AS SeriesCode,"
                        + " '' AS DocumentType, '' AS DocumentNo, '' AS DocumentDate, '' AS ChequeNo, 'Opening Balance' AS Narration,"
                        + " COALESCE(SUM(l.Amount), 0) AS Amount" + lines + "< ?"
                        + " UNION ALL SELECT 1, v.VoucherId, v.DocumentDate, v.DocumentYear, v.BranchCode, v.SeriesCode, v.DocumentType,"
                        + " v.DocumentNo, CAST(v.DocumentDate AS VARCHAR), v.ChequeNo, COALESCE(l.Narration, v.Narration), l.Amount"
                        + lines + "BETWEEN ? AND ?"
                        + " UNION ALL SELECT 2, 0, NULL, 0, '', '', '', '', '', '', 'Closing Balance', -COALESCE(SUM(l.Amount), 0)"
                        + lines + "<= ?) ORDER BY SortKey, SortDate, VoucherId",
                        text(p, 6), text(p, 0), text(p, 0), period[0],
                        text(p, 6), text(p, 0), text(p, 0), period[0], period[1],
                        text(p, 6), text(p, 0), text(p, 0), period[1]);
            }
            case "SSP_MOBILE_GETOUTSTANDING": {
                checkUser(c, p, 2);
                return query(c, "SELECT v.DocumentYear, CAST(v.DocumentDate AS VARCHAR) AS DocumentDate, v.BranchCode, v.DocumentType,"
                        + " v.SeriesCode, v.DocumentNo, b.BillNo, CAST(b.BillDate AS VARCHAR) AS BillDate, b.OrderNo,"
                        + " CAST(b.OrderDate AS VARCHAR) AS OrderDate, b.CreditPeriod,"
                        + " CAST(DATEADD(DAY, b.CreditPeriod, b.BillDate) AS VARCHAR) AS DueDate,"
                        + " CAST(GREATEST(0, DATEDIFF(DAY, DATEADD(DAY, b.CreditPeriod, b.BillDate), ?)) AS INT) AS OverDue,"
                        + " b.Amount, b.Adjusted AS OnAccount, b.Amount - SIGN(b.Amount) * b.Adjusted AS PendingAmount,"
                        + " b.Amount - SIGN(b.Amount) * b.Adjusted AS NetPendingAmount"
                        + " FROM (SELECT b.*, COALESCE((SELECT SUM(j.AdjustedAmount) FROM Adjustment j"
                        + " WHERE j.BillVoucherId = b.VoucherId AND j.AccountCode = b.AccountCode), 0) AS Adjusted FROM Bill b) b"
                        + " JOIN Voucher v ON v.VoucherId = b.VoucherId"
                        + " WHERE b.AccountCode = ? AND (? = '' OR v.BranchCode = ?) AND b.Amount - SIGN(b.Amount) * b.Adjusted <> 0"
                        + " ORDER BY b.BillDate, v.VoucherId",
                        p.get(1), text(p, 5), text(p, 0), text(p, 0));
            }
            case "SSP_MOBILE_GETVOUCHERACCOUNTS":
                checkUser(c, p, 5);
                return query(c, "SELECT l.AccountCode, a.AccountName, l.AccountSno, COALESCE(l.Narration, v.Narration) AS Narration,"
                        + " l.Amount, EXISTS(SELECT 1 FROM Adjustment j WHERE j.VoucherId = l.VoucherId AND j.AccountSno = l.AccountSno)"
                        + " AS AdjustmentDetails FROM VoucherLine l JOIN Voucher v ON v.VoucherId = l.VoucherId"
                        + " JOIN Account a ON a.AccountCode = l.AccountCode WHERE" + VOUCHER_KEYS + "ORDER BY l.AccountSno",
                        voucherKeys(p));
            case "SSP_MOBILE_GETVOUCHERADJUSTMENTS": {
                checkUser(c, p, 5);
                List<Object> args = new ArrayList<>(Arrays.asList(voucherKeys(p)));
                args.add(text(p, 7));
                args.add(Integer.valueOf(text(p, 8)));
                return query(c, "SELECT j.AdjustedAmount, ABS(b.Amount) AS AdjustmentAmount, r.DocumentType AS RDocumentType,"
                        + " r.DocumentNo AS RDocumentNo, b.BillNo, r.SeriesCode AS RSeriesCode FROM Adjustment j"
                        + " JOIN Voucher v ON v.VoucherId = j.VoucherId JOIN Voucher r ON r.VoucherId = j.BillVoucherId"
                        + " JOIN Bill b ON b.VoucherId = j.BillVoucherId AND b.AccountCode = j.AccountCode"
                        + " WHERE" + VOUCHER_KEYS + "AND j.AccountCode = ? AND j.AccountSno = ? ORDER BY r.DocumentDate",
                        args.toArray());
            }
            case "SSP_MOBILE_GETDOCUMENTPRODUCTS":
                checkUser(c, p, 5);
                return query(c, "SELECT i.ItemCode, it.ItemName, it.Unit, i.Quantity, i.Rate, i.Quantity * i.Rate AS Amount"
                        + " FROM InvoiceLine i JOIN Voucher v ON v.VoucherId = i.VoucherId JOIN Item it ON it.ItemCode = i.ItemCode"
                        + " WHERE" + VOUCHER_KEYS + "ORDER BY i.LineNo", voucherKeys(p));
            case "SSP_MOBILE_GETDOCUMENTCALCULATION":
                checkUser(c, p, 5);
                return query(c, "WITH l AS (SELECT i.Quantity * i.Rate AS Amount, v.DiscPercentage, t.TaxCode, t.TaxDescription,"
                        + " t.TaxPerc FROM InvoiceLine i JOIN Voucher v ON v.VoucherId = i.VoucherId JOIN Tax t ON t.TaxCode = i.TaxCode"
                        + " WHERE" + VOUCHER_KEYS + ")"
                        + " SELECT 1 AS sno, 'Gross Amount' AS Description, 0.0 AS Percentage, SUM(Amount) AS Amount, FALSE AS FontBold FROM l"
                        + " UNION ALL SELECT 2, 'Discount', MAX(DiscPercentage), -SUM(Amount * DiscPercentage / 100), FALSE FROM l"
                        + " UNION ALL SELECT 3, TaxDescription, TaxPerc, SUM(Amount * (1 - DiscPercentage / 100)) * TaxPerc / 100, FALSE"
                        + " FROM l GROUP BY TaxCode, TaxDescription, TaxPerc"
                        + " UNION ALL SELECT 4, 'Net Amount', 0.0, SUM(Amount * (1 - DiscPercentage / 100) * (1 + TaxPerc / 100)), TRUE FROM l"
                        + " ORDER BY sno, Description", voucherKeys(p));
            case "SSP_MOBILE_GETDOCUMENTOTHERDETAILS":
                checkUser(c, p, 5);
                return query(c, "SELECT f.FieldName, CASE f.Sno WHEN 1 THEN a.AccountName WHEN 2 THEN b.BillNo"
                        + " WHEN 3 THEN CAST(b.BillDate AS VARCHAR) WHEN 4 THEN b.OrderNo WHEN 5 THEN CAST(b.CreditPeriod AS VARCHAR)"
                        + " ELSE v.Narration END AS FieldValue FROM Voucher v"
                        + " JOIN VoucherLine pl ON pl.VoucherId = v.VoucherId AND pl.AccountSno = 1"
                        + " JOIN Account a ON a.AccountCode = pl.AccountCode LEFT JOIN Bill b ON b.VoucherId = v.VoucherId"
                        + " CROSS JOIN (VALUES (1, 'Party'), (2, 'Bill No'), (3, 'Bill Date'), (4, 'Order No'), (5, 'Credit Period'),"
                        + " (6, 'Narration')) f(Sno, FieldName) WHERE" + VOUCHER_KEYS + "ORDER BY f.Sno", voucherKeys(p));
            case "SSP_MOBILE_GETBRANCHLIST":
                checkUser(c, p, 0);
                return query(c, "SELECT BranchCode, BranchName FROM Branch WHERE UPPER(BranchName) LIKE ? ORDER BY BranchCode",
                        like(text(p, 2), false));
            case "SSP_MOBILE_GETACCOUNTINGYEARS":
                return query(c, "SELECT AccountingYear, CAST(StartDate AS VARCHAR) AS StartDate, CAST(LastDate AS VARCHAR) AS LastDate"
                        + " FROM AccountingYear ORDER BY StartDate");
            case "SSP_MOBILE_GETPARTYLIST":
                checkUser(c, p, 0);
                return query(c, "SELECT AccountCode, AccountName FROM Account WHERE GroupType = ? AND UPPER(AccountName) LIKE ?"
                        + " ORDER BY AccountName", text(p, 4), like(text(p, 2), !"Name".equals(text(p, 3))));
            case "SSP_MOBILE_GETSALESMANLIST":
                return query(c, "SELECT SalesmanCode, SalesmanName FROM Salesman WHERE UPPER(SalesmanName) LIKE ? ORDER BY SalesmanName",
                        like(text(p, 0), true));
            case "SSP_MOBILE_GETSERIESLIST":
                return query(c, "SELECT SeriesCode, SeriesName FROM Series WHERE DocumentType = ? AND UPPER(SeriesName) LIKE ?"
                        + " ORDER BY SeriesCode", text(p, 0), like(text(p, 1), true));
            case "SSP_MOBILE_GETSTORELIST":
                return query(c, "SELECT StoreCode, StoreName FROM Store WHERE UPPER(StoreName) LIKE ? ORDER BY StoreName",
                        like(text(p, 0), true));
            case "SSP_MOBILE_GETITEMLIST":
                checkUser(c, p, 0);
                return query(c, "SELECT ItemCode, ItemName FROM Item WHERE UPPER(ItemName) LIKE ? ORDER BY ItemName",
                        like(text(p, 2), true));
            case "SSP_MOBILE_GETTAXLIST":
                return query(c, "SELECT TaxCode, TaxDescription FROM Tax WHERE UPPER(TaxDescription) LIKE ? ORDER BY TaxCode",
                        like(text(p, 0), true));
            case "SSP_MOBILE_GETPARTYDETAILS":
                return query(c, "SELECT a.CreditPeriod, a.SalesmanCode AS SalesManCode, s.SalesmanName AS SalesManName,"
                        + " a.TransporterName FROM Account a LEFT JOIN Salesman s ON s.SalesmanCode = a.SalesmanCode"
                        + " WHERE a.AccountCode = ?", text(p, 0));
            case "SSP_MOBILE_GETITEMDETAILS":
                return query(c, "SELECT it.Rate, it.TaxCode, COALESCE((SELECT DiscPercentage FROM Account WHERE AccountCode = ?), 0)"
                        + " AS DiscPercentage FROM Item it WHERE it.ItemCode = ?", text(p, 0), text(p, 1));
            case "SSP_MOBILE_SALESORDERSAVE":
                return saveOrder(c, p);
            default:
                // This is SQL Server's wording for a missing procedure, but TdsServer sends every
                // such failure as error 50000 rather than as SQL Server's own number for it.
                throw new SQLException("Could not find stored procedure '" + name + "'.");
        }
    }

    /** Stores the order and its lines, numbers it per series and totals it: quantity x rate, less discount, plus tax. */
    ResultSet saveOrder(Connection c, List<Object> p) throws SQLException {
        if (!exists(c, "SELECT 1 FROM Users WHERE UserCode = ?", text(p, 0))) {
            throw new SQLException("OR-Invalid user " + text(p, 0));
        }
        if (!exists(c, "SELECT 1 FROM Account WHERE AccountCode = ?", p.get(4))) {
            throw new SQLException("OR-Invalid party " + p.get(4));
        }
        c.setAutoCommit(false);
        String series = text(p, 2).isEmpty() ? "SO" : text(p, 2);
        String documentNo;
        // The number is the count of orders already in the series plus one: with two SO orders
        // stored, the next is SO/3.
        try (ResultSet n = query(c, "SELECT COUNT(*) + 1 FROM SalesOrder WHERE SeriesCode = ?", series)) {
            n.next();
            documentNo = series + "/" + n.getInt(1);
        }
        // Each innermost {...} in the products text is one order line. Its fields are read by
        // field, so Quantity, Rate and DiscPercentage must be present as numbers or parseDouble
        // fails.
        Matcher product = Pattern.compile("\\{([^{}]*)\\}").matcher(text(p, 12));
        double total = 0;
        int line = 0;
        while (product.find()) {
            String item = field(product.group(1), "ItemCode");
            double quantity = Double.parseDouble(field(product.group(1), "Quantity"));
            double rate = Double.parseDouble(field(product.group(1), "Rate"));
            double discount = Double.parseDouble(field(product.group(1), "DiscPercentage"));
            String taxCode = field(product.group(1), "TaxCode");
            if (!exists(c, "SELECT 1 FROM Item WHERE ItemCode = ?", item)) {
                c.rollback();
                throw new SQLException("OR-Invalid item " + item);
            }
            double taxPerc = 0;
            try (ResultSet t = query(c, "SELECT TaxPerc FROM Tax WHERE TaxCode = ?", taxCode)) {
                if (t.next()) {
                    taxPerc = t.getDouble(1);
                }
            }
            // Example: quantity 2 at rate 50 with a 10% discount and 18% tax gives 2*50*0.9*1.18 =
            // 106.2.
            double amount = quantity * rate * (1 - discount / 100) * (1 + taxPerc / 100);
            total += amount;
            update(c, "INSERT INTO SalesOrderLine VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", documentNo, ++line, item,
                    field(product.group(1), "itemtype"), quantity, rate, discount, taxCode, amount);
        }
        update(c, "INSERT INTO SalesOrder VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TRUE)", documentNo, text(p, 0),
                text(p, 1), series, p.get(3), p.get(4), p.get(5), p.get(6), p.get(7), p.get(8), p.get(9), p.get(10), p.get(11), total);
        c.commit();
        return query(c, "SELECT DocumentNo, OrderAmount, Passed FROM SalesOrder WHERE DocumentNo = ?", documentNo);
    }

    /** A flat JSON object's value for key, without quotes; null for a missing key or JSON null. */
    static String field(String object, String key) {
        // Escape sequences inside a quoted value come back as written, not decoded, and an
        // unquoted value ends at the first comma, brace or space.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(object);
        if (!m.find() || "null".equals(m.group(1))) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** The procedures that take the Spectrum user and password refuse a pair that is not on record. */
    void checkUser(Connection c, List<Object> p, int userIndex) throws SQLException {
        if (!exists(c, "SELECT 1 FROM Users WHERE UserCode = ? AND Password = ?", p.get(userIndex), p.get(userIndex + 1))) {
            throw new SQLException("SPECTRUMERROR-Invalid Spectrum user or password");
        }
    }

    /** From and to 30/12/1899 stand for the current accounting year. */
    LocalDate[] period(Connection c, Object from, Object to) throws SQLException {
        if (CURRENT_YEAR.equals(from) && CURRENT_YEAR.equals(to)) {
            try (ResultSet y = query(c, "SELECT StartDate, LastDate FROM AccountingYear WHERE IsCurrent")) {
                y.next();
                return new LocalDate[]{y.getObject(1, LocalDate.class), y.getObject(2, LocalDate.class)};
            }
        }
        return new LocalDate[]{(LocalDate) from, (LocalDate) to};
    }

    static Object[] voucherKeys(List<Object> p) {
        return new Object[]{((Number) p.get(0)).intValue(), text(p, 1), text(p, 2), text(p, 3), text(p, 4)};
    }

    static String text(List<Object> p, int i) {
        Object value = p.get(i);
        return value == null ? "" : value.toString();
    }

    static String like(String filter, boolean anywhere) {
        return (anywhere ? "%" : "") + filter.toUpperCase(Locale.ROOT) + "%";
    }

    static boolean exists(Connection c, String sql, Object... args) throws SQLException {
        try (ResultSet r = query(c, sql, args)) {
            return r.next();
        }
    }

    static ResultSet query(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
        s.closeOnCompletion();
        bind(s, args);
        return s.executeQuery();
    }

    static void update(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement s = c.prepareStatement(sql)) {
            bind(s, args);
            s.executeUpdate();
        }
    }

    static void bind(PreparedStatement s, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            s.setObject(i + 1, args[i]);
        }
    }
}
