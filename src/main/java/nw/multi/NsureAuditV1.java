/*
 * Collects a NetWare 6 server's audit settings into four tables. Three of them have one row per
 * known event for the operating system, file system and directory, each flagged by whether the
 * server's instrumentation attribute lists that event. The fourth has one row that describes the
 * audit channel. executeV2 first rejects a failed directory login or a version other than 6, then
 * writes a header row of column names into each message. It then reads the server object over JNDI
 * and parses the local log agent file to decide whether this server is the log host, and only in
 * that case reads the logging server and channel objects. The three event parameters choose which
 * events are reported, and when all of them are blank every mapped event is reported; TABLENAME,
 * TABLE_DEFINITION and the executeMessage indexes must stay aligned by position.
 */
package nw.multi;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorTable;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsDistinguishedName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class NsureAuditV1 extends CollectorV2 {

  /**
   * Table names by position: index i pairs with TABLE_DEFINITION[i] and with executeMessage[i] in
   * executeV2, so 0 is OS events, 1 is file-system events, 2 is directory events and 3 is the
   * channel row.
   */
  private final static String[] TABLENAME = { "NW_NETWARE_V1", "NW_FILE_SYSTEM_V1", "NW_EDIRECTORY_V1", "NW_NSURE_SETTINGS_V1" };
  /**
   * Column layouts per table. The first three share one shape: id, name and a 1/0 flag. The fourth
   * holds the channel row, whose six values executeV2 fills in this exact order, so adding or
   * moving a column here must be matched where vObjects is filled at the end of executeV2.
   */
  private final static CollectorTable.Column[][] TABLE_DEFINITION = {
    {
      new CollectorTable.Column("EVENT_ID", Types.VARCHAR, 15),
      new CollectorTable.Column("EVENT", Types.VARCHAR, 100),
      new CollectorTable.Column("IS_AUDITING_ENABLED", Types.SMALLINT, 0)},

    {
      new CollectorTable.Column("EVENT_ID", Types.VARCHAR, 15),
      new CollectorTable.Column("EVENT", Types.VARCHAR, 100),
      new CollectorTable.Column("IS_AUDITING_ENABLED", Types.SMALLINT, 0)},

    {
      new CollectorTable.Column("EVENT_ID", Types.VARCHAR, 15),
      new CollectorTable.Column("EVENT", Types.VARCHAR, 100),
      new CollectorTable.Column("IS_AUDITING_ENABLED", Types.SMALLINT, 0)},

    {
      new CollectorTable.Column("AUDIT_CHANNEL", Types.VARCHAR, 100),
      new CollectorTable.Column("MAX_AGE", Types.BIGINT, 0),
      new CollectorTable.Column("MAX_SIZE", Types.BIGINT, 0),
      new CollectorTable.Column("AUDIT_CHANNEL_DRIVER", Types.VARCHAR, 100),
      new CollectorTable.Column("IS_LOGHOST_LOCAL", Types.SMALLINT, 0),
      new CollectorTable.Column("IS_AUDITING_ENABLED", Types.SMALLINT, 0)}
  };

  private final static int RELEASE = 1;

  /**
   * Reported as the only OS this collector supports. The version check in executeV2 further limits
   * it to versions whose os.version starts with 6.
   */
  private final static String[] COMPATIBLE_OS = { "NetWare" };

  private final static String DESCRIPTION = 
    "Description: Returns the audit settings for the events associated with the following,\n"+
    "- NetWare operating system\n"+
    "- File system\n"+
    "- eDirectory\n"+
    "Also collects the settings of the Audit Channel (to which the Nsure audit server is currently configured to send the messages).";

  /**
   * Pairs of event id and event name for OS events. The name is what parameters and the
   * instrumentation attribute are compared against; the id is only copied into the output row.
   */
  private final static String[][] IDMAP_OS = {
    {"000A010A", "NWNetWareAlert"},
    {"000A0103", "NWServerDown"},
    {"000A0108", "NWProtocolBind"},
    {"000A0109", "NWProtocolUnbind"},
    {"000A0104", "NWModuleLoaded"},
    {"000A0105", "NWModuleUnloaded"},
    {"000A0101", "NWVolumeMounted"},
    {"000A0102", "NWVolumeDismounted"},
    {"000A0106", "NWConnectionCleared"},
    {"000A0107", "NWLogin"},
    {"000A010B", "NWLogout"}
  };

  /**
   * File-system event pairs with the same layout as IDMAP_OS, feeding table 1.
   */
  private final static String[][] IDMAP_FS = {
    {"000A0001", "FSFileDelete"},
    {"000A0002", "FSFileOpen"},
    {"000A0003", "FSFileCreate"},
    {"000A0004", "FSFileCreateOpen"},
    {"000A0005", "FSFileRename"},
    {"000A0006", "FSFileClose"},
    {"000A000A", "FSFileSalvaged"},
    {"000A000B", "FSFilePurged"},
    {"000A0007", "FSDirCreate"},
    {"000A0008", "FSDirRemove"},
    {"000A0009", "FSDirModified"},
    {"000A000C", "FSNSEntryChanged"},
    {"000A000D", "FSNSModified"},
    {"000A000E", "FSDOSModified"},
    {"000A000F", "FSTrusteeAdd"},
    {"000A0010", "FSTrusteeModify"},
    {"000A0011", "FSTrusteeRemove"}
  };

  /**
   * Directory event pairs feeding table 2, with rows in the order given here. Some names appear
   * under more than one id. In all mode each pair yields its own row. A requested name yields a
   * row only for its first pair, because the name is removed from the parameter vector on that
   * first match.
   */
  private final static String[][] IDMAP_DS = {       
    {"000B0354", "DSChangeACL"},
    {"000B0355", "DSEnableLogin"},
    {"000B0356", "DSDisableLogin"},
    {"000B0357", "DSDetectIntruder"},
    {"000B0358", "DSLoginFailed"},
    {"000B0001", "DSCreateEntry"},
    {"000B0002", "DSDeleteEntry"},
    {"000B0003", "DSRenameEntry"},
    {"000B0004", "DSMoveSourceEntry"},
    {"000B0005", "DSMoveDestEntry"},
    {"000B0207", "DSMoveSubtree"},
    {"000B020A", "DSBKLinkSev"},
    {"000B020B", "DSBKLinkOperator"},
    {"000B021F", "DSMoveTreeStart"},
    {"000B0220", "DSMoveTreeEnd"},
    {"000B0227", "DSNameCollision"},
    {"000B0230", "DSDSARead"},
    {"000B0301", "DSLogin"},
    {"000B0302", "DSChgPass"},
    {"000B0303", "DSLogout"},
    {"000B0309", "DSRemoveEntry"},
    {"000B030E", "DSVerifyPass"},
    {"000B030F", "DSBackupEntry"},
    {"000B0310", "DSRestoreEntry"},
    {"000B0317", "DSRemoveEntryDir"},
    {"000B0319", "DSStream"},
    {"000B031A", "DSListSubordinates"},
    {"000B031B", "DSListContClasses"},
    {"000B031E", "DSMutateEntry"},
    {"000B0323", "DSReadAttr"},
    {"000B0324", "DSReadReferences"},
    {"000B0324", "DSCreateBacklink"},
    {"000B032B", "DSCheckConsoleOperator"},
    {"000B0334", "DSAddProperty"},
    {"000B0335", "DSDeleteProperty"},
    {"000B0336", "DSAddMember"},
    {"000B0337", "DSDeleteMember"},
    {"000B033A", "DSReadObjInfo"},
    {"000B033C", "DSSearch"},
    {"000B033E", "DSRemoveBacklink"},
    {"000B0341", "DSChangeSecurityEquals"},
    {"000B0343", "DSAddEntry"},
    {"000B0349", "DSModifyRDN"},
    {"000B0351", "DSAllowLogin"},
    {"000B0006", "DSAddValue"},
    {"000B0007", "DSDeleteValue"},
    {"000B0009", "DSDeleteAttribute"},
    {"000B0318", "DSCompareAttrValue"},
    {"000B0344", "DSModifyEntry"},
    {"000B0211", "DSUpdateClassDef"},
    {"000B0212", "DSUpdateAttrDef"},
    {"000B0226", "DSSchemaSync"},
    {"000B0311", "DSDefineAttrDef"},
    {"000B0312", "DSRemoveAttrDef"},
    {"000B0313", "DSRemoveClassDef"},
    {"000B0314", "DSDefineClassDef"},
    {"000B0315", "DSModifyClassDef"},
    {"000B0329", "DSSyncSchema"},
    {"000B032F", "DSUpdateSchema"},
    {"000B0330", "DSStartUpdateSchema"},
    {"000B0331", "DSEndUpdateSchema"},
    {"000B0348", "DSNewSchemaEpoch"},
    {"000B000F", "DSRemoteServerDown"},
    {"000B0013", "DSNCPRetryExpended"},
    {"000B0010", "DSRemoteConnCleared"},
    {"000B033B", "DSConnectToAddress"},
    {"000B0014", "DSChangeModuleState"},
    {"000B0015", "DSChangeModuleState"},
    {"000B0201", "DSAgentOpenLocal"},
    {"000B0202", "DSAgentCloseLocal"},
    {"000B0204", "DSDSABadVerb"},
    {"000B0228", "DSNLMLoaded"},
    {"000B0316", "DSResetDSCounters"},
    {"000B0333", "DSReloadDS"},
    {"000B0340", "DSCreateNamebase"},
    {"000B0342", "DSCRCFailure"},
    {"000B0347", "DSChangeConnState"},
    {"000B0350", "DSEndNamebaseTransaction"},
    {"000B0008", "DSCloseStream"},
    {"000B0011", "DSCheckSEV"},
    {"000B0012", "DSUpdateSEV"},
    {"000B000D", "DSDeleteUnusedExtRef"},
    {"000B0221", "DSRecertPubKey"},
    {"000B0222", "DSGenCAKeys"},
    {"000B000A", "DSSetBinderyContext"},
    {"000B000B", "DSCreateBinderyObject"},
    {"000B000C", "DSDeleteBinderyObject"},
    {"000B0203", "DSErrViaBindery"},
    {"000B0338", "DSChangePropSecurity"},
    {"000B0339", "DSChangeObjSecurity"},
    {"000B0345", "DSOpenBindery"},
    {"000B0346", "DSCloseBindery"},
    {"000B0208", "DSNoReplicaPtr"},       
    {"000B0209", "DSSyncInEnd"},       
    {"000B020D", "DSSetNewMaster"},       
    {"000B020F", "DSPartStateChgReq"},
    {"000B0213", "DSLostEntry"},
    {"000B0213", "DSPurgeEntryFail"},
    {"000B0215", "DSPurgeStart"},
    {"000B0216", "DSPurgeEnd"},
    {"000B0217", "DSFlatCleanerEnd"},
    {"000B0218", "DSOneReplica"},       
    {"000B0219", "DSLimberDone"},       
    {"000B021B", "DSSyncSvrOutStart"},
    {"000B021C", "DSSyncSvrOutEnd"},
    {"000B0304", "DSAddReplica"},
    {"000B0305", "DSRemoveReplica"},
    {"000B0308", "DSChangeReplicaType"},
    {"000B030B", "DSRecvReplicaUpdates"},
    {"000B030C", "DSRepairTimeStamps"},
    {"000B030D", "DSSendReplicaUpdates"},       
    {"000B031C", "DSInspectEntry"},
    {"000B031D", "DSResendEntry"},
    {"000B031F", "DSMergeEntries"},
    {"000B0325", "DSUpdateReplica"},
    {"000B0326", "DSStartUpdateReplica"},
    {"000B0327", "DSEndUpdateReplica"},
    {"000B034E", "DSEntryIDSwap"},
    {"000B0210", "DSReferral"},       
    {"000B021A", "DSSplitDone"},       
    {"000B021D", "DSSyncPartStart"},
    {"000B021E", "DSSyncPartEnd"},
    {"000B0223", "DSJoinDone"},
    {"000B0224", "DSPartitionLocked"},
    {"000B0225", "DSPartitionUnlocked"},
    {"000B022B", "DSLumberDone"},
    {"000B022C", "DSBacklinkProcDone"},
    {"000B022D", "DSServerRename"},
    {"000B022E", "DSSyntheticTime"},
    {"000B022F", "DSServerAddressChange"},
    {"000B0306", "DSSplitPartition"},
    {"000B0307", "DSJoinPartitions"},
    {"000B030A", "DSAbortPartitionOp"},
    {"000B0320", "DSMergeTree"},
    {"000B0321", "DSCreateSubref"},
    {"000B0322", "DSListPartitions"},
    {"000B0328", "DSSyncPartition"},
    {"000B032C", "DSChangeTreeName"},
    {"000B032D", "DSStartJoin"},
    {"000B032E", "DSAbortJoin"},
    {"000B0332", "DSMoveTree"},
    {"000B0353", "DSMoveTree"},
    {"000B033D", "DSPartitionStateChg"},
    {"000B033F", "DSLowLevelJoin"},
    {"000B034A", "DSOrphanPartition"},
    {"000B034B", "DSOrphanPartition"},
    {"000B034C", "DSOrphanPartition"},
    {"000B034D", "DSOrphanPartition"},
    {"000B034F", "DSLowLevelSplit"}
  };

  /**
   * Runtime class name, used both as the collector name in error text and as the base of the
   * collector's own message catalog name.
   */
  private final String COLLECTOR_NAME = this.getClass().getName();
  private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";
  private final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

  private static final String EXECUTE_METHOD_NAME = "executeV2()";

  /**
   * Parameter names in the order the three event loops use them: index 0 drives IDMAP_OS, 1 drives
   * IDMAP_FS and 2 drives IDMAP_DS.
   */
  private final static String[] PARAMETERS = { "NETWARE_EVENTS", "FILE_SYSTEM_EVENTS", "EDIRECTORY_EVENTS" };

  /**
   * Short flag values written to the SMALLINT columns; loghost and is_auditing are compared
   * against TRUE through intValue.
   */
  private static final short TRUE = 1;
  private static final short FALSE = 0;

  /**
   * Log agent configuration file on the SYS volume. Its LogHost entry decides whether this server
   * is the audit log host, and its path appears in the file error messages.
   */
  private static final File agent_config_file = new File ("SYS:\\ETC\\logevent.cfg");

  /**
   * Directory attribute names read by executeV2. Instrumentation holds the enabled event names on
   * the server object and the logging server attribute points at log server objects. The channel
   * attribute and the rest are read from the log server and channel objects.
   */
  private static final String NAUDIT_INSTRUMENTATION = "NAuditInstrumentation";
  private static final String NAUDIT_LOGGING_SERVER = "NAuditLoggingServer";
  private static final String NAUDIT_CHANNEL = "NAuditChannel";
  private static final String NAUDIT_EXPIRE_CONFIG = "NAuditExpireConfig";
  private static final String NAUDIT_DRIVER_NAME = "NAuditDriverName";
  private static final String NAUDIT_FILE_MAX_SIZE = "NAuditFileMaxSize";
  private static final String NAUDIT_FILE_MAX_AGE = "NAuditFileMaxAge";
  private static final String NAUDIT_DISABLED = "NAuditDisabled";


  /**
   * Builds a fresh table set on each call from the two parallel arrays, adding columns in
   * definition order; executeV2 relies on that order to build its header rows.
   */
  public CollectorTable[] getTables() {
    CollectorTable[] tables = new CollectorTable[TABLENAME.length];

    for (int i=0; i < TABLENAME.length; i++) {

      tables[i] = new CollectorTable(TABLENAME[i]);

      for (int j=0; j < TABLE_DEFINITION[i].length; j++) {
        tables[i].addColumn(TABLE_DEFINITION[i][j]);
      }
    }

    return tables;
  }

  /**
   * Copies the names into a new Vector on each call, so a caller can change the result without
   * touching PARAMETERS.
   */
  public Vector getParameters() {
    Vector parameters = new Vector();
    parameters.addAll(Arrays.asList(PARAMETERS));
    return parameters;
  }

  public int getReleaseNumber() {
    return RELEASE;
  }

  public String[] getCompatibleOS() {
    return COMPATIBLE_OS;
  }

  public  String  getDescription() {
    return DESCRIPTION;
  }

  /**
   * On success returns four messages in TABLENAME order, each starting with a header row of column
   * names. On any handled error it returns a single error message instead.
   */
  public Message[] executeV2 () {
    
    DirContext ctx = null;
    Attribute natt = null;
    NamingEnumeration enumLogServer = null;

    Attributes result = null;
    Attributes logserver_result = null;
    Attributes channel_result = null;
    Hashtable env = new Hashtable();

    Iterator iterParam = null;

    Object[] vObjects = null;

    // keys are stored lower-cased
    HashMap audit_enabled_events = new HashMap();

    String eventno = null;
    String audit_channel = null;
    String channel = null;
    String driver_name = null;
    String chnl_expire = null;

    Long expire_age = null;
    Long max_log_size = null;

    // Stays null until a LogHost entry is seen. While it is null the channel lookup is skipped,
    // and the final row carries null in that column.
    Short loghost = null;
    // Starts as enabled and is only ever lowered to FALSE: each missing or disabled piece of the
    // audit configuration found later clears it, and nothing sets it back.
    Short is_auditing = new Short(TRUE);

    // Opened only if the agent file exists; declared here so the finally block can close it.
    BufferedReader fileReader = null;
    
    entry (this, "executeV2");
    
    // One message per table, filled in the same index order as TABLENAME.
    Message[] executeMessage = new Message[TABLENAME.length];
    String[] columnName = null;
    Vector[] vcolumnName = new Vector[TABLENAME.length]; 
    CollectorTable[] tables = null;

    // retrieving tables
    tables = this.getTables();

    // checking the system compliance to collect the
    // audit settings (NetWare 6.x)
    try {

      // Read before anything else, so that a failed directory login ends the run before any JNDI
      // call.
      String nds_connect_status = System.getProperty("SCM_NDS_AUTH_STATUS");

      if ((nds_connect_status != null) && nds_connect_status.equals("FAILURE")) {
        exit (this, EXECUTE_METHOD_NAME);
        return new Message[] {errorMessage("HCVHC0105E", COMMON_MESSAGE_CATALOG, "The Tivoli Security Compliance Manager client failed to authenticate with NDS.")};
      }

      // Only a version string starting with 6 passes. A missing property makes startsWith throw,
      // and the catch below turns that into the generic error message.
      String nlmos_version = System.getProperty("os.version");

      if (!nlmos_version.startsWith("6")) {
        exit (this, EXECUTE_METHOD_NAME);
        return new Message[] {errorMessage("HCVHC0106E", COMMON_MESSAGE_CATALOG, "The collector does not run on the NetWare operating system version {0}.", new String[] {nlmos_version})};
      }
    }
    catch (Exception e) {

      // These early returns happen before the main try block, so its finally does not run for
      // them; that is why each path calls exit itself.
      stackTrace (e, this, EXECUTE_METHOD_NAME);
      exit (this, EXECUTE_METHOD_NAME);
      String args[] = { COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName() };
      return new Message[] { errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}", args) };
    }

    // Creating tables
    for (int i=0; i < TABLENAME.length; i++ ) {

      // The first element of each data vector is the column-name array, so consumers see a header
      // row before any data rows.
      executeMessage[i] = new Message (TABLENAME[i]);
      vcolumnName[i] = tables[i].getColumns();

      columnName = new String[vcolumnName[i].size()];

      for (int j=0; j < vcolumnName[i].size(); j++ ) {
        columnName[j] = ((CollectorTable.Column) vcolumnName[i].elementAt(j)).getName();
      }

      executeMessage[i].getDataVector().addElement(columnName);
    }
    
    try {
      
      // Connects through the NDS JNDI provider to the tree named by a system property; the server
      // object's DN comes from another property on the next call.
      env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nds.naming.NdsInitialContextFactory");
      env.put(Context.PROVIDER_URL, System.getProperty("SCM_NDS_TREE"));
      
      // creating the initial JNDI Context
      ctx = new InitialDirContext(env);

      // checking the auditable eDirectory events that are turned on for this server
      result = ctx.getAttributes(System.getProperty("SCM_NDS_SERVER_DN"));
      // Without this attribute no event can be flagged as enabled, so every event row later gets 0
      // and is_auditing is cleared.
      natt = result.get(NAUDIT_INSTRUMENTATION);
      
      if (natt != null) {

        enumLogServer = natt.getAll();
      
        while (enumLogServer.hasMore()) {

          // Each value is an event name. Lower-casing it here lets the later lookups match names
          // regardless of case.
          eventno = (((NdsCaseIgnoreString) enumLogServer.next()).getCaseIgnoreString());
          audit_enabled_events.put(eventno.toLowerCase(), new Boolean(true));
        }
      }
      else {

        is_auditing = new Short(FALSE);
        logMessage("HCVNM0008W", COLLECTOR_MESSAGE_CATALOG, "No events are selected for auditing or Nsure audit is not properly configured.");    
      }

      // checking the hostname/IP address in the log agent configuration file
      if (agent_config_file.exists()) {

        // Opening can still throw FileNotFoundException if the file disappears after the exists
        // check; the outer catch maps that to the file-open error.
        fileReader = new BufferedReader(new FileReader(agent_config_file));

        String line = "";

        while((line = fileReader.readLine()) != null) {

          line = line.trim();

          // Blank lines and # lines are skipped. A line is accepted only if it holds exactly one
          // '=', which is when indexOf and lastIndexOf agree. Any other line is logged as not
          // valid and skipped.
          if ((line.startsWith("#")) || (line.length() == 0)) {
            //ignore those lines that start with '#' or those which are blank
          }
          else if ((line.indexOf("=") != -1) && (line.indexOf("=") == line.lastIndexOf("="))) {

            // The key must equal LogHost exactly, with no space before '='. For example, 'LogHost
            // = x' gives the key 'LogHost ' and the line is silently ignored.
            if ((line.substring(0, line.indexOf("="))).equals("LogHost")) {

              // The value after '=' is not trimmed, so a space after '=' stays part of the host
              // name and defeats the matches below.
              String host_IP_name = line.substring(line.indexOf("=") + 1);

              if (host_IP_name.length() != 0) {

                if (host_IP_name.equalsIgnoreCase("Localhost")) {
                  loghost = new Short(TRUE);
                }
                else if ((host_IP_name.lastIndexOf(".") != -1) && (host_IP_name.substring(0, host_IP_name.lastIndexOf(".")).equalsIgnoreCase("127.0.0"))) {
                  // any address of the form 127.0.0.<y> is the local host
                  loghost = new Short(TRUE);
                }

                // This check is on null. Once a LogHost line sets TRUE, later LogHost lines cannot
                // change it, while a FALSE result can still be replaced by a later line that
                // matches locally.
                if (loghost == null) {

                  // The configured value is first compared as a literal IP with the local address.
                  // On a match, continue skips the name lookup and moves to the next file line.
                  InetAddress inetaddr = InetAddress.getLocalHost();

                  String iplocal = inetaddr.getHostAddress();
                  String ipseek = "";

                  if (iplocal.equals(host_IP_name) == true) { // checking IP address
                    loghost = new Short(TRUE);
                    continue;
                  }

                  // A name that does not resolve leaves ipseek empty. An empty string never equals
                  // a host address, so the entry counts as a remote log host.
                  try {
                    inetaddr = InetAddress.getByName(host_IP_name);
                    ipseek = inetaddr.getHostAddress();
                  }
                  catch (UnknownHostException uhe) {
                    // do nothing if the exception occurs, it means the host could not be found
                  }

                  // Compares the resolved address of the configured name with the local address; a
                  // mismatch sets FALSE, which a later LogHost line may still replace.
                  if (iplocal.equals(ipseek)) { // checking the host name
                    loghost = new Short(TRUE);
                  }
                  else {
                    loghost = new Short(FALSE);
                  }
                }
              }
            }
            // if not equal to "LogHost" then simply ignore line
          }
          else {
            logMessage("HCVHC0028W", COMMON_MESSAGE_CATALOG, "An entry that is not valid was found in the file {0}. The unrecognized entry is: {1}.", new String[] {agent_config_file.toString(), line});
          }
        }
        
        // No usable LogHost entry means the audit log destination is unknown, so auditing is
        // reported as disabled.
        if (loghost == null) {

          is_auditing = new Short(FALSE);
          logMessage ("HCVNM0007W", COLLECTOR_MESSAGE_CATALOG, "The LogHost tag is not defined in the agent configuration file.");
        }
      }
      else {

        is_auditing = new Short(FALSE);
        logMessage ("HCVNM0006W", COLLECTOR_MESSAGE_CATALOG, "The log agent configuration file {0} does not exist.", new String[] {agent_config_file.toString()});
      }

      // checking the audit channel settings such as audit channel driver and configuration parameters (max log size, expiry setting)
      if ((loghost != null) && (loghost.intValue() == TRUE)) {   // retrieving the audit channel and the channel details only if the log host is this server

        // Channel details are read only when this server is the log host; otherwise channel,
        // driver, age and size all stay null in the final row.
        natt = result.get(NAUDIT_LOGGING_SERVER);
        
        if (natt != null) {

          enumLogServer = natt.getAll();
      
          // Each value is the DN of a log server object. With several servers the variables are
          // overwritten, so the last server's channel settings end up in the row, while a FALSE
          // set for any earlier server remains.
          while (enumLogServer.hasMore()) {

            logserver_result = ctx.getAttributes(((NdsDistinguishedName) enumLogServer.next()).getDistinguishedName());
            natt = logserver_result.get(NAUDIT_CHANNEL);

            if (natt != null) {

              // Only the first channel DN is used. The channel name is the text before the first
              // dot of that DN; for example, File.x.y gives File.
              audit_channel = ((NdsDistinguishedName)natt.getAll().next()).getDistinguishedName();

              channel = audit_channel.substring(0, audit_channel.indexOf("."));
              
              // The two supported channel names get separate branches. An unknown name is only
              // logged: driver, age and size stay unset and is_auditing is not changed.
              if (channel.equals ("MySQL")) {

                channel_result = ctx.getAttributes(audit_channel);
                natt = channel_result.get(NAUDIT_EXPIRE_CONFIG);

                if (natt != null) {

                  chnl_expire = ((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString();

                  // the expiry age of the audit log is interpreted from the channel attribute
                  // that tells how often the logs shall be expired
                  try {
                    // Any value Integer.decode accepts, such as 5 or 0x10, gives one day: 24*60*60
                    // = 86400 seconds.
                    Integer.decode(chnl_expire).intValue();
                    expire_age = new Long(24*60*60);   // a numeric setting means daily expiry
                  }
                  catch (NumberFormatException nfe) {

                    // A non-numeric value of exactly Monthly gives 86400*30 = 2592000 seconds. Any
                    // other text, including a differently cased Monthly, gives one week, 86400*7 =
                    // 604800 seconds.
                    if (chnl_expire.equals("Monthly")) { // month is of 30 days
                      expire_age = new Long(24*60*60*30);
                    }
                    else {
                      expire_age = new Long(24*60*60*7); // weekly
                    }
                  }
                }
                else {
                  // A missing expiry is only logged and does not clear is_auditing, unlike a
                  // missing driver name below.
                  logMessage ("HCVNM0003W", COLLECTOR_MESSAGE_CATALOG, "The log expiry age is not configured for the {0} channel.", new String[] {channel});
                }

                // The driver name is required: without it auditing is reported as disabled.
                natt = channel_result.get(NAUDIT_DRIVER_NAME);

                if (natt != null) {
                  driver_name = (((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString());
                }
                else {

                  is_auditing = new Short(FALSE);
                  logMessage ("HCVNM0004W", COLLECTOR_MESSAGE_CATALOG, "The channel driver is not configured for the {0} channel.", new String[] {channel});
                }

                natt = channel_result.get(NAUDIT_DISABLED);
                if (natt != null) {
                  if (!(((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString()).equalsIgnoreCase("0")) {
                    // the attribute 'NAuditDisabled' tells whether the channel is enabled or not.
                    // '0' implies the channel is enabled, anything else that it is disabled

                    is_auditing = new Short(FALSE);
                    logMessage ("HCVNM0009W", COLLECTOR_MESSAGE_CATALOG, "The {0} channel is disabled.", new String[] {channel});
                  }
                }
              }
              else if (channel.equals("File")) {
                // Only this branch reads a max size, so max_log_size stays null unless this
                // channel is found.
                channel_result = ctx.getAttributes(audit_channel);

                natt = channel_result.get(NAUDIT_FILE_MAX_SIZE);
                if (natt != null) {

                  NamingEnumeration enumValue = natt.getAll();
                  // Size and age are stored as strings and parsed with the Long constructor. A
                  // non-numeric value throws NumberFormatException, which the outer catch reports
                  // with the generic error.
                  max_log_size = new Long (((NdsCaseIgnoreString) enumValue.next()).getCaseIgnoreString());
                }
                else {
                  logMessage ("HCVNM0005W", COLLECTOR_MESSAGE_CATALOG, "The log max size is not configured for the {0} channel.", new String[] {channel});
                }

                natt = channel_result.get(NAUDIT_FILE_MAX_AGE);
                if (natt != null) {

                  NamingEnumeration enumValue = natt.getAll();
                  // Here the age is taken straight from the attribute with no conversion, unlike
                  // the fixed day, week and month values of the other channel.
                  expire_age = new Long(((NdsCaseIgnoreString) enumValue.next()).getCaseIgnoreString());
                }
                else {
                  logMessage ("HCVNM0003W", COLLECTOR_MESSAGE_CATALOG, "The log expiry age is not configured for the {0} channel.", new String[] {channel});
                }

                natt = channel_result.get(NAUDIT_DRIVER_NAME);
                if (natt != null) {
                  driver_name = (((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString());
                }
                else {

                  is_auditing = new Short(FALSE);
                  logMessage ("HCVNM0004W", COLLECTOR_MESSAGE_CATALOG, "The channel driver is not configured for the {0} channel.", new String[] {channel});
                }

                natt = channel_result.get(NAUDIT_DISABLED);
                if (natt != null) {
                  if (!(((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString()).equalsIgnoreCase("0")) {
                    // the attribute 'NAuditDisabled' tells whether the channel is enabled or not.
                    // '0' implies the channel is enabled, anything else that it is disabled

                    is_auditing = new Short(FALSE);
                    logMessage ("HCVNM0009W", COLLECTOR_MESSAGE_CATALOG, "The {0} channel is disabled.", new String[] {channel});
                  }
                }
              }
              else {
                // An unsupported channel still counts as a defined channel, so is_auditing keeps
                // its value.
                logMessage ("HCVNM0002W", COLLECTOR_MESSAGE_CATALOG, "The {0} channel is not supported by the collector.", new String[] {channel});
              }
            }
            else {

              // A log server without a channel attribute clears is_auditing.
              is_auditing = new Short(FALSE);
              logMessage ("HCVNM0001W", COLLECTOR_MESSAGE_CATALOG, "The audit channel is not defined.");
            }

            // Checked for every log server, whether or not its channel was supported or even
            // defined.
            natt = logserver_result.get(NAUDIT_DISABLED);
            if (natt != null) {
              if (!(((NdsCaseIgnoreString) natt.getAll().next()).getCaseIgnoreString()).equalsIgnoreCase("0")) {
                // the attribute 'NAuditDisabled' tells whether the log server is enabled or not.
                // '0' implies the log server is enabled, anything else that it is disabled

                is_auditing = new Short(FALSE);
                logMessage ("HCVNM0020W", COLLECTOR_MESSAGE_CATALOG, "The Nsure log server is disabled.");
              }
            }
          }
        }
        else {
          
          // Without a logging server attribute on this server, is_auditing is cleared and the
          // channel columns stay null.
          is_auditing = new Short(FALSE);
          logMessage ("HCVNM0000W", COLLECTOR_MESSAGE_CATALOG, "The logging server is not defined.");
        }
      }
      
      //  NetWare events checking ----------------------------------------------------------------------------------
      
      Vector nw = getParameterValues(PARAMETERS[0]);
      // Blank values from the parameter file are dropped before the all-mode decision, so a
      // parameter given only as blanks counts as empty.
      removeEmptyStrings(nw);
        
      Vector fsv = getParameterValues(PARAMETERS[1]);
      removeEmptyStrings(fsv);
      
      Vector edir = getParameterValues(PARAMETERS[2]);
      removeEmptyStrings(edir);

      boolean all_mode = false;
      // All mode is chosen only when all three lists are empty. If any list has a value, the other
      // empty lists report no rows at all.
      if (nw.isEmpty() && fsv.isEmpty() && edir.isEmpty()) {
        all_mode = true;  // no events given, report all of them
      }
      
      // checking for NW events (000A)
      for (int index=0; index < IDMAP_OS.length; index++) {
        // Parameter names are matched with Vector.contains, which uses case-sensitive equals,
        // while the enabled-flag lookup below ignores case.
        if (all_mode == true || nw.contains(IDMAP_OS[index][1]) == true) {

          // removing all occurrences of a particular event name,
          // so that only unrecognized names remain in the vector
          while (nw.remove(IDMAP_OS[index][1])) {}
          
          // The row layout must follow TABLE_DEFINITION[0]: id, name, then the enabled flag.
          vObjects = new Object[TABLE_DEFINITION[0].length];

          vObjects[0] = IDMAP_OS[index][0];   // event id
          vObjects[1] = IDMAP_OS[index][1];   // event name

          if (audit_enabled_events.containsKey(IDMAP_OS[index][1].toLowerCase())) {
            // the keys are lower-cased, so the lookup ignores case
            vObjects[2] = new Short(TRUE);
          }
          else {
            vObjects[2] = new Short(FALSE);
          }

          executeMessage[0].getDataVector().addElement(vObjects);
        }
      }
      
      // checking for FS events (000A)
      for (int i=0; i < IDMAP_FS.length; i++) {
        // Same selection and removal as the OS loop, writing rows to table 1.
        if (all_mode == true || fsv.contains(IDMAP_FS[i][1])) {
          
          // removing all occurrences of a particular event name,
          // so that only unrecognized names remain in the vector
          while (fsv.remove(IDMAP_FS[i][1])) {}

          vObjects = new Object[TABLE_DEFINITION[1].length];
        
          vObjects[0] = IDMAP_FS[i][0];
          vObjects[1] = IDMAP_FS[i][1];

          if (audit_enabled_events.containsKey(IDMAP_FS[i][1].toLowerCase())) {
            vObjects[2] = new Short(TRUE);
          }
          else {
            vObjects[2] = new Short(FALSE);
          }

          executeMessage[1].getDataVector().addElement(vObjects);
        }
      }

      // checking for DS events (000B)
      for (int i=0; i < IDMAP_DS.length; i++) {
        // Same selection as above for directory events, writing rows to table 2; see IDMAP_DS for
        // how repeated names behave.
        if (all_mode == true || edir.contains(IDMAP_DS[i][1])) {
          
          // removing all occurrences of a particular event name,
          // so that only unrecognized names remain in the vector
          while (edir.remove(IDMAP_DS[i][1])) {}
          
          vObjects = new Object[TABLE_DEFINITION[2].length];
          
          vObjects[0] = IDMAP_DS[i][0];
          vObjects[1] = IDMAP_DS[i][1];

          if (audit_enabled_events.containsKey(IDMAP_DS[i][1].toLowerCase())) {
            vObjects[2] = new Short(TRUE);
          }
          else {
            vObjects[2] = new Short(FALSE);
          }

          executeMessage[2].getDataVector().addElement(vObjects);
        }
      }
       
      // recording all the ignored parameters
      for (iterParam = nw.iterator(); iterParam.hasNext(); ) {
        // After the loops, each vector holds only names that matched no pair in its map, so each
        // leftover is logged as an incorrect value. In all mode the vectors are empty and nothing
        // is logged.
        logMessage("HCVHC0036W", COMMON_MESSAGE_CATALOG, "An incorrect value of {0} was specified for the {1} parameter.", new String[] { (String) iterParam.next(), PARAMETERS[0] });
      }
      
      for (iterParam = fsv.iterator(); iterParam.hasNext(); ) {
        logMessage("HCVHC0036W", COMMON_MESSAGE_CATALOG, "An incorrect value of {0} was specified for the {1} parameter.", new String[] { (String) iterParam.next(), PARAMETERS[1] });
      }

      for (iterParam = edir.iterator(); iterParam.hasNext(); ) {
        logMessage("HCVHC0036W", COMMON_MESSAGE_CATALOG, "An incorrect value of {0} was specified for the {1} parameter.", new String[] { (String) iterParam.next(), PARAMETERS[2] });
      }
      
      // Exactly one channel row is added on success, even when every value except is_auditing is
      // null.
      vObjects = new Object[TABLE_DEFINITION[3].length];
      
      vObjects[0] = channel;            // name of the NetWare audit server audit channel
      vObjects[1] = expire_age;         // log expiry age
      vObjects[2] = max_log_size;       // max allowed size of the log file
      vObjects[3] = driver_name;        // driver name of the NetWare audit server audit channel
      vObjects[4] = loghost;            // a value of 1 implies that the current server is the audit server
      vObjects[5] = is_auditing;        // shows whether auditing is enabled for the server or not
      
      executeMessage[3].getDataVector().addElement(vObjects);

    }
    //catching specific exceptions 
    catch (Exception e) {

      // The returned error replaces all four messages, so any rows collected before the failure
      // are discarded.
      stackTrace (e, this, EXECUTE_METHOD_NAME);

      // FileNotFoundException is tested first because it is a subclass of IOException; swapping
      // the two branches would report an open failure as a read failure.
      if (e instanceof FileNotFoundException) {
        return new Message[] { errorMessage ("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new String[] {agent_config_file.toString()})};
      }
      else if (e instanceof IOException) { // If it's an IO exception, log & return a corresponding error message 
        return new Message[] { errorMessage ("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new String[] {agent_config_file.toString()})};
      }
      else { // Else the exception is not handled, log & return an error message
        // Any other failure, including naming errors from directory calls and failed casts of
        // attribute values, gets the generic message with the exception class name.
        String args[] = { COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName() };
        return new Message[] { errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}", args) };
      }
    }
    finally {
      // Runs after every path through the main try, including the error returns in its catch.
      // Close failures are swallowed so they never replace the result.
      exit (this, "executeV2");
      try {
        // closing the file and the directory context, if open, at the end of every collection
        if (fileReader != null) {
          fileReader.close();
        }
        if (ctx != null) {
          ctx.close();
        }
      }
      catch (Exception otherError) {
        // do nothing. simply ignore
      }
    }

    // Reached only when the main try completes without an exception.
    return executeMessage;
  }

  /**
   * Removes all null and empty strings from the vector. These values
   * are the result of blank parameter values obtained from the parameter
   * file. They are not needed.
   *
   * @param v vector of parameter values
   */
  private void removeEmptyStrings (Vector v) {

    entry (this, "removeEmptyStrings()");
    
    // Removing at i shifts later elements down, so i is stepped back to test the same index again.
    // For [a, "", " ", b] the loop removes index 1 twice and leaves [a, b].
    for (int i=0; i<v.size(); i++) {

      // Null is tested before the cast and trim, and because values are trimmed, whitespace-only
      // entries also count as empty.
      if (v.elementAt(i) == null || ((String) v.elementAt(i)).trim().equals("")) {
        v.remove(i);
        i--;
      }
    }

    exit (this, "removeEmptyStrings()");
  }

};
