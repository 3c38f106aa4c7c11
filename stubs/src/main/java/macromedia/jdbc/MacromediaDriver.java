package macromedia.jdbc;

/**
 * Stand-in for the server's bundled JDBC driver: it only keeps the unlock ids it is given.
 */
public class MacromediaDriver {

    private static String sybaseID, oracleID, informixID, db2ID, sqlServerID, sequeLinkID;

    public static void setSybaseID(String id) {
        sybaseID = id;
    }

    public static void setOracleID(String id) {
        oracleID = id;
    }

    public static void setInformixID(String id) {
        informixID = id;
    }

    public static void setDB2ID(String id) {
        db2ID = id;
    }

    public static void setSQLServerID(String id) {
        sqlServerID = id;
    }

    public static void setSequeLinkID(String id) {
        sequeLinkID = id;
    }
}
