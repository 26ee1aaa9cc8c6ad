/*
 * Opens a JDBC connection to SQL Server through the jTDS driver. The server address, user,
 * password and database name are read from Spectrum's static settings on each call. Failures are
 * logged and yield null, so callers must check the result.
 */
package com.CydaRo.Spectrum.Services;

import com.CydaRo.Spectrum.Spectrum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseConnector {

    String url;
    String databaseName;
    String user;
    String password;
    String driverClass = "net.sourceforge.jtds.jdbc.Driver";

    public Connection openConnection() {
        Connection conn;
        conn = null;
        url = Spectrum.getServerAddress();
        if (Spectrum.isAccessEnabled()) {
            // With access enabled, the database name is fixed. Otherwise it comes from settings.
            databaseName = "SpectrumMobile";
        } else {
            databaseName = Spectrum.getDatabaseName();
        }
        user = Spectrum.getUserName();
        password = Spectrum.getUserPassword();
        String connectionUrl = null;
        try {
            // Loading the driver class registers it with DriverManager before getConnection looks
            // up a driver for the jtds URL.
            Class.forName(driverClass);
            connectionUrl = "jdbc:jtds:sqlserver://" + url + ";databaseName=" + databaseName + ";user=" + user + ";password=" +

                    password + ";";
            conn = DriverManager.getConnection(connectionUrl);

        } catch (SQLException ex) {
            // The password is masked before the URL is logged.
            String loggedUrl = connectionUrl == null ? null
                    : connectionUrl.replace(";password=" + password + ";", ";password=***;");
            Logger.log("ConnectionClass 38", ex.getMessage() + " AND URL is " + loggedUrl);
        } catch (ClassNotFoundException ex) {
            Logger.log("ConnectionClass 40", ex.getMessage());
        } catch (Exception ex) {
            Logger.log("ConnectionClass 42", ex.getMessage());
        }
        return conn;
    }

    public void closeConnection(Connection conn) {
        try {
            // Any error from close is ignored, including the one a null connection raises.
            conn.close();
        } catch (Exception se) {
        }
    }
}
