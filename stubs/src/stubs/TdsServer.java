/*
 * Each accepted socket gets its own daemon thread running serve. That thread reads one TDS message
 * at a time and answers it with a Reply, which is built as tokens and split into packets. It stops
 * at end of stream or after a failed login. RPCs are decoded into Java values and passed to the
 * shared Procedures, whose rows are re-encoded as a result set.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the company's Microsoft SQL Server: speaks the part of TDS 7.1 that the jTDS 1.3.1
 * driver uses (login, the post-login batch, RPC calls, result sets, errors) on 127.0.0.1, and
 * hands every RPC to {@link Procedures}, which computes the rows in an embedded H2 database.
 * A login is refused unless its database name, user and password are the ones it was started with.
 */
public class TdsServer implements AutoCloseable {
    /**
     * One fixed collation is sent at login and for every text column, unlike SQL Server, which
     * reports each column's own collation.
     */
    static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    static final int PACKET_SIZE = 4096;

    final String database, user, password;
    final Procedures procedures;
    final ServerSocket serverSocket;

    public TdsServer(int port, String database, String user, String password, Procedures procedures) throws IOException {
        this.database = database;
        this.user = user;
        this.password = password;
        this.procedures = procedures;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "tds-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "tds-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            boolean loggedIn = false;
            while (true) {
                int[] type = new int[1];
                ByteBuffer message = readMessage(in, type);
                if (message == null) {
                    return;
                }
                Reply reply = new Reply();
                // Only login, SQL batch and RPC messages are acted on, and any other kind gets a
                // bare DONE. Anything that arrives before a successful login closes the connection
                // unanswered.
                if (type[0] == 0x10) {
                    loggedIn = login(message, reply);
                } else if (!loggedIn) {
                    return;
                } else if (type[0] == 0x01) {
                    batch(message, reply);
                } else if (type[0] == 0x03) {
                    rpc(message, reply);
                } else {
                    reply.done(0, 0);
                }
                reply.send(out);
                if (!loggedIn) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Reads packets until the one marked last; returns the joined bodies, or null at end of stream. */
    static ByteBuffer readMessage(DataInputStream in, int[] type) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            byte[] header = new byte[8];
            try {
                in.readFully(header);
            } catch (IOException e) {
                return null;
            }
            type[0] = header[0] & 0xFF;
            int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            byte[] data = new byte[length - 8];
            in.readFully(data);
            body.write(data);
            if ((header[1] & 0x01) != 0) {
                return ByteBuffer.wrap(body.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            }
        }
    }

    boolean login(ByteBuffer m, Reply reply) {
        String loginUser = loginString(m, 40, false);
        String loginPassword = loginString(m, 44, true);
        String loginDatabase = loginString(m, 68, false);
        // The database name matches in any case, but the user and password must match exactly.
        if (!user.equals(loginUser) || !password.equals(loginPassword) || !database.equalsIgnoreCase(loginDatabase)) {
            reply.error(18456, 14, "Login failed for user '" + loginUser + "'.");
            reply.done(0x02, 0);
            return false;
        }
        reply.envChange(7, COLLATION, new byte[0]);
        ByteArrayOutputStream ack = new ByteArrayOutputStream();
        ack.write(1);
        ack.write(new byte[]{0x71, 0x00, 0x00, 0x01}, 0, 4);
        writeBVarChar(ack, "Microsoft SQL Server");
        ack.write(new byte[]{0x0A, 0x00, 0x06, 0x40}, 0, 4);
        reply.token(0xAD);
        reply.u16(ack.size());
        reply.bytes(ack.toByteArray());
        reply.envChange(4, bVarChar(String.valueOf(PACKET_SIZE)), bVarChar(String.valueOf(PACKET_SIZE)));
        reply.envChange(1, bVarChar(database), bVarChar("master"));
        reply.done(0, 0);
        return true;
    }

    static String loginString(ByteBuffer m, int at, boolean password) {
        int offset = m.getShort(at) & 0xFFFF;
        int chars = m.getShort(at + 2) & 0xFFFF;
        byte[] raw = new byte[chars * 2];
        for (int i = 0; i < raw.length; i++) {
            int b = m.get(offset + i) & 0xFF;
            if (password) {
                b ^= 0xA5;
                b = ((b & 0x0F) << 4) | (b >> 4);
            }
            raw[i] = (byte) b;
        }
        return new String(raw, StandardCharsets.UTF_16LE);
    }

    /** jTDS sends one batch after login, starting with SELECT @@MAX_PRECISION; nothing else comes as a batch. */
    void batch(ByteBuffer m, Reply reply) {
        byte[] raw = new byte[m.remaining()];
        m.get(raw);
        String sql = new String(raw, StandardCharsets.UTF_16LE);
        // Unlike SQL Server, no batch SQL is executed. Only this query gets a row, a single INT of
        // 38, and any other batch just gets DONE with count 0.
        if (sql.contains("@@MAX_PRECISION")) {
            reply.token(0x81);
            reply.u16(1);
            reply.u16(0);
            reply.u16(0);
            reply.bytes(new byte[]{0x26, 0x04});
            reply.bVarChar("");
            reply.token(0xD1);
            reply.bytes(new byte[]{0x04});
            reply.i32(38);
        }
        reply.done(0x10, sql.contains("@@MAX_PRECISION") ? 1 : 0);
    }

    void rpc(ByteBuffer m, Reply reply) {
        int nameLength = m.getShort() & 0xFFFF;
        byte[] nameBytes = new byte[nameLength * 2];
        m.get(nameBytes);
        String name = new String(nameBytes, StandardCharsets.UTF_16LE);
        m.getShort();
        List<Object> params = new ArrayList<>();
        while (m.hasRemaining()) {
            int paramName = m.get() & 0xFF;
            m.position(m.position() + paramName * 2 + 1);
            params.add(readValue(m));
        }
        try (ResultSet rows = procedures.call(name, params)) {
            writeResult(rows, reply);
        } catch (SQLException e) {
            // Every failure goes out as user error 50000 with severity 16 and the exception's
            // text, whatever its cause; this is how SPECTRUMERROR- messages reach the client.
            reply.error(50000, 16, e.getMessage());
            reply.done(0x02, 0);
        }
    }

    static Object readValue(ByteBuffer m) {
        int type = m.get() & 0xFF;
        switch (type) {
            case 0xE7: {
                m.getShort();
                m.position(m.position() + 5);
                int bytes = m.getShort() & 0xFFFF;
                return bytes == 0xFFFF ? null : utf16(m, bytes);
            }
            case 0x63: {
                m.getInt();
                m.position(m.position() + 5);
                int bytes = m.getInt();
                return bytes < 0 ? null : utf16(m, bytes);
            }
            case 0x6F: {
                m.get();
                int length = m.get();
                if (length == 0) {
                    return null;
                }
                int days = m.getInt();
                // The time-of-day half is read and dropped, so only the date survives: a value of
                // 31 days gives 1900-02-01.
                m.getInt();
                return LocalDate.of(1900, 1, 1).plusDays(days);
            }
            case 0x26: {
                m.get();
                int length = m.get();
                if (length == 0) {
                    return null;
                }
                return length == 8 ? m.getLong() : (long) m.getInt();
            }
            default:
                throw new IllegalArgumentException("Unsupported parameter type " + type);
        }
    }

    static String utf16(ByteBuffer m, int bytes) {
        byte[] raw = new byte[bytes];
        m.get(raw);
        return new String(raw, StandardCharsets.UTF_16LE);
    }

    /** Column types: text as NVARCHAR, decimals as FLOAT, INT, BIGINT and BOOLEAN as BIT. */
    static void writeResult(ResultSet rows, Reply reply) throws SQLException {
        ResultSetMetaData meta = rows.getMetaData();
        int columns = meta.getColumnCount();
        int[] types = new int[columns + 1];
        reply.token(0x81);
        reply.u16(columns);
        for (int c = 1; c <= columns; c++) {
            types[c] = meta.getColumnType(c);
            reply.u16(0);
            reply.u16(0x01);
            switch (types[c]) {
                case Types.INTEGER:
                case Types.SMALLINT:
                    reply.bytes(new byte[]{0x26, 0x04});
                    break;
                case Types.BIGINT:
                    reply.bytes(new byte[]{0x26, 0x08});
                    break;
                case Types.DOUBLE:
                case Types.DECIMAL:
                case Types.NUMERIC:
                case Types.FLOAT:
                case Types.REAL:
                    // Exact decimals are sent as 8-byte doubles, so a value such as 0.1 reaches
                    // the client as the nearest double, unlike SQL Server's exact DECIMAL.
                    reply.bytes(new byte[]{0x6D, 0x08});
                    break;
                case Types.BOOLEAN:
                case Types.BIT:
                    reply.bytes(new byte[]{0x68, 0x01});
                    break;
                default:
                    reply.bytes(new byte[]{(byte) 0xE7, 0x40, 0x1F});
                    reply.bytes(COLLATION);
            }
            reply.bVarChar(meta.getColumnLabel(c));
        }
        int count = 0;
        while (rows.next()) {
            count++;
            reply.token(0xD1);
            for (int c = 1; c <= columns; c++) {
                Object value = rows.getObject(c);
                switch (types[c]) {
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        if (value == null) reply.bytes(new byte[]{0}); else { reply.bytes(new byte[]{4}); reply.i32(((Number) value).intValue()); }
                        break;
                    case Types.BIGINT:
                        if (value == null) reply.bytes(new byte[]{0}); else { reply.bytes(new byte[]{8}); reply.i64(((Number) value).longValue()); }
                        break;
                    case Types.DOUBLE:
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                    case Types.FLOAT:
                    case Types.REAL:
                        if (value == null) reply.bytes(new byte[]{0}); else { reply.bytes(new byte[]{8}); reply.i64(Double.doubleToLongBits(((Number) value).doubleValue())); }
                        break;
                    case Types.BOOLEAN:
                    case Types.BIT:
                        if (value == null) reply.bytes(new byte[]{0}); else reply.bytes(new byte[]{1, (byte) (Boolean.TRUE.equals(value) ? 1 : 0)});
                        break;
                    default:
                        if (value == null) {
                            reply.u16(0xFFFF);
                        } else {
                            byte[] text = value.toString().getBytes(StandardCharsets.UTF_16LE);
                            reply.u16(text.length);
                            reply.bytes(text);
                        }
                }
            }
        }
        reply.done(0x10, count);
    }

    static byte[] bVarChar(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        writeBVarChar(b, s);
        return b.toByteArray();
    }

    static void writeBVarChar(ByteArrayOutputStream b, String s) {
        b.write(s.length());
        byte[] text = s.getBytes(StandardCharsets.UTF_16LE);
        b.write(text, 0, text.length);
    }

    /** Tokens of one reply message, sent in packets of at most PACKET_SIZE bytes. */
    static class Reply {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();

        void token(int t) {
            body.write(t);
        }

        void bytes(byte[] b) {
            body.write(b, 0, b.length);
        }

        void u16(int v) {
            body.write(v & 0xFF);
            body.write((v >> 8) & 0xFF);
        }

        void i32(int v) {
            u16(v & 0xFFFF);
            u16((v >>> 16) & 0xFFFF);
        }

        void i64(long v) {
            i32((int) v);
            i32((int) (v >>> 32));
        }

        void bVarChar(String s) {
            writeBVarChar(body, s);
        }

        void envChange(int type, byte[] newValue, byte[] oldValue) {
            token(0xE3);
            boolean collation = type == 7;
            u16(1 + newValue.length + oldValue.length + (collation ? 2 : 0));
            body.write(type);
            if (collation) {
                body.write(newValue.length);
            }
            bytes(newValue);
            if (collation) {
                body.write(oldValue.length);
            }
            bytes(oldValue);
        }

        void error(int number, int severity, String message) {
            Reply inner = new Reply();
            inner.i32(number);
            inner.body.write(1);
            inner.body.write(severity);
            inner.u16(message.length());
            inner.bytes(message.getBytes(StandardCharsets.UTF_16LE));
            inner.bVarChar("SPECTRUM");
            inner.bVarChar("");
            inner.u16(1);
            token(0xAA);
            u16(inner.body.size());
            bytes(inner.body.toByteArray());
        }

        void done(int status, int count) {
            token(0xFD);
            u16(status);
            u16(0);
            i32(count);
        }

        void send(OutputStream out) throws IOException {
            byte[] all = body.toByteArray();
            // Each packet carries an 8-byte header, so at most 4088 body bytes fit in one; the
            // do-while sends one packet even when the body is empty.
            int max = PACKET_SIZE - 8;
            int offset = 0;
            int packet = 1;
            do {
                int chunk = Math.min(max, all.length - offset);
                boolean last = offset + chunk >= all.length;
                int length = chunk + 8;
                out.write(new byte[]{0x04, (byte) (last ? 1 : 0), (byte) (length >> 8), (byte) length, 0, 0, (byte) packet++, 0});
                out.write(all, offset, chunk);
                offset += chunk;
            } while (offset < all.length);
            out.flush();
        }
    }
}
