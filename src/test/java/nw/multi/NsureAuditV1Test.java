/*
 * Drives NsureAuditV1 the way the host does and checks its four result messages and the warnings
 * it prints. Each test calls run(), which writes the log agent file and a tree file, points
 * SCM_NDS_TREE at the tree, sets parameter values and calls executeV2(). setUp and tearDown share
 * JVM-wide state with the collector: os.version, the SCM_NDS_* properties, System.out and the
 * agent file. They must set these up before each run and restore them afterwards, so that one test
 * cannot leak into the next.
 */
package nw.multi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorTable;
import com.ibm.jac.Message;
import com.novell.service.nds.naming.NdsInitialContextFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the collector as the host does: create it, set parameter values, call executeV2(), over
 * the eDirectory stand-in with a tree file and SYS:\ETC\logevent.cfg in the working folder.
 */
public class NsureAuditV1Test {

  /**
   * The same path string the collector reads, resolved against the working folder, so what run()
   * writes here is what the collector finds.
   */
  private static final File AGENT_FILE = new File("SYS:\\ETC\\logevent.cfg");
  private static final String LOCAL = "LogHost=127.0.0.1";
  /**
   * The server entry instruments one event per table and names its logging server, which names the
   * MySQL channel; the File channel block stays unused until a test rewrites the channel name.
   */
  private static final String TREE = String.join("\n",
    "dn: FS1.Servers.ACME",
    "NAuditInstrumentation: NWLogin",
    "NAuditInstrumentation: fsfiledelete",
    "NAuditInstrumentation: DSLOGIN",
    "NAuditLoggingServer: Log.Services.ACME",
    "",
    "dn: Log.Services.ACME",
    "NAuditChannel: MySQL.Channels.ACME",
    "NAuditDisabled: 0",
    "",
    "dn: MySQL.Channels.ACME",
    "NAuditExpireConfig: Monthly",
    "NAuditDriverName: lgdmsql",
    "NAuditDisabled: 0",
    "",
    "dn: File.Channels.ACME",
    "NAuditFileMaxSize: 4096",
    "NAuditFileMaxAge: 3600",
    "NAuditDriverName: lgdfile",
    "NAuditDisabled: 0");

  /**
   * Gives each run() call its own tree file, removed after each test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Collects the "WARNING id: text" lines that logMessage prints, so assertWarned can search them.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PrintStream stdout;
  /**
   * The caller's os.version, restored in tearDown because setUp overwrites it.
   */
  private String osVersion;

  @Before
  public void setUp() {
    osVersion = System.getProperty("os.version");
    // A version the collector accepts; refusesAFailedLoginAndAnOtherNetWare shows 5.1 being
    // refused.
    System.setProperty("os.version", "6.5");
    // Must match the first dn block of TREE, the server whose instrumentation is read.
    System.setProperty("SCM_NDS_SERVER_DN", "FS1.Servers.ACME");
    stdout = System.out;
    // Autoflush, so every warning is already in out when a test asserts on it.
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void tearDown() {
    System.setOut(stdout);
    System.setProperty("os.version", osVersion);
    System.clearProperty("SCM_NDS_SERVER_DN");
    System.clearProperty("SCM_NDS_TREE");
    System.clearProperty("SCM_NDS_AUTH_STATUS");
    AGENT_FILE.delete();
  }

  /** Runs the collector with the agent file (none if null), the tree and NAME=value,value parameters. */
  private Message[] run(String agentFile, String tree, String... parameters) throws Exception {
    if (agentFile == null) {
      AGENT_FILE.delete();
    }
    else {
      // Any existing file is overwritten, so each run sees only the given entries.
      Files.writeString(AGENT_FILE.toPath(), agentFile + "\n");
    }
    File treeFile = folder.newFile();
    Files.writeString(treeFile.toPath(), tree + "\n");
    System.setProperty("SCM_NDS_TREE", treeFile.getPath());

    NsureAuditV1 collector = new NsureAuditV1();
    for (String parameter : parameters) {
      // A limit of 2 keeps any further '=' inside the values.
      String[] nameValues = parameter.split("=", 2);
      // The -1 limit keeps empty values, so "NWLogin,,NWBogus" yields three values, the middle one
      // empty.
      collector.setParameterValues(nameValues[0], new Vector(Arrays.asList(nameValues[1].split(",", -1))));
    }
    return collector.executeV2();
  }

  /**
   * The fourth message is the channel settings table, with a header row and exactly one data row.
   * As these tests read that row, index 0 is the channel, 1 the expiry or maximum age, 2 the
   * maximum size, 3 the driver, 4 whether the log host is this server, and 5 whether auditing is
   * on.
   */
  private static Object[] settings(Message[] messages) {
    assertEquals(2, messages[3].getDataVector().size());
    return (Object[]) messages[3].getDataVector().get(1);
  }

  /**
   * A refused or failed run returns the error alone, with no table messages.
   */
  private static void assertError(String id, Message[] messages) {
    assertEquals(1, messages.length);
    assertEquals(id, messages[0].getErrorId());
  }

  private void assertWarned(String line) {
    // The whole output is the failure text, so a miss shows what was printed.
    assertTrue(out.toString(), out.toString().contains("WARNING " + line));
  }

  @Test
  public void registersTheTablesWhoseHeadersItWrites() throws Exception {
    CollectorTable[] tables = new NsureAuditV1().getTables();
    Message[] messages = run(LOCAL, TREE);

    assertEquals(4, tables.length);
    assertEquals(4, messages.length);
    // The header row of each message must list its table's column names in registration order.
    for (int i = 0; i < tables.length; i++) {
      Vector columns = tables[i].getColumns();
      String[] names = new String[columns.size()];
      for (int j = 0; j < names.length; j++) {
        names[j] = ((CollectorTable.Column) columns.get(j)).getName();
      }
      assertEquals(tables[i].getName(), messages[i].getTableName());
      assertArrayEquals(names, (Object[]) messages[i].getDataVector().get(0));
    }
  }

  @Test
  public void reportsTheAuditStateOfTheEventsAsked() throws Exception {
    Message[] messages = run(LOCAL, TREE);
    String[] enabled = { "NWLogin", "FSFileDelete", "DSLogin" };
    // With no event parameters, each table lists its whole event set: 11, 17 and 149 rows after
    // the header.
    int[] events = { 11, 17, 149 };
    for (int i = 0; i < 3; i++) {
      Vector rows = messages[i].getDataVector();
      assertEquals(events[i] + 1, rows.size());
      for (int j = 1; j < rows.size(); j++) {
        Object[] row = (Object[]) rows.get(j);
        // Only the event instrumented in TREE is 1, matched ignoring case: "fsfiledelete" marks
        // FSFileDelete and "DSLOGIN" marks DSLogin.
        assertEquals(row[1].toString(), (short) (row[1].equals(enabled[i]) ? 1 : 0), row[2]);
      }
    }

    // Once NETWARE_EVENTS is given, that table holds only the known events named. The empty value
    // is skipped, and the two tables without a parameter return only their headers.
    messages = run(LOCAL, TREE, "NETWARE_EVENTS=NWLogin,,NWBogus");
    assertEquals(2, messages[0].getDataVector().size());
    assertArrayEquals(new Object[] { "000A0107", "NWLogin", (short) 1 }, (Object[]) messages[0].getDataVector().get(1));
    assertEquals(1, messages[1].getDataVector().size());
    assertEquals(1, messages[2].getDataVector().size());
    assertWarned("HCVHC0036W: An incorrect value of NWBogus was specified for the NETWARE_EVENTS parameter.");
    // Splitting with -1 counts occurrences, so the bogus name warns once and the empty value not
    // at all.
    assertEquals(1, out.toString().split("HCVHC0036W", -1).length - 1);
  }

  @Test
  public void reportsTheChannelSettings() throws Exception {
    // Monthly gives 2592000 seconds (30 × 86400), and a MySQL channel has no maximum size. The
    // File channel reports its NAuditFileMaxAge and NAuditFileMaxSize.
    assertArrayEquals(new Object[] { "MySQL", 2592000L, null, "lgdmsql", (short) 1, (short) 1 },
        settings(run(LOCAL, TREE)));
    assertArrayEquals(new Object[] { "File", 3600L, 4096L, "lgdfile", (short) 1, (short) 1 },
        settings(run(LOCAL, TREE.replace("NAuditChannel: MySQL", "NAuditChannel: File"))));
    // Every directory context the collector opened has been closed.
    assertEquals(0, NdsInitialContextFactory.openContexts);
  }

  @Test
  public void refusesAFailedLoginAndAnOtherNetWare() throws Exception {
    System.setProperty("SCM_NDS_AUTH_STATUS", "FAILURE");
    assertError("HCVHC0105E", run(LOCAL, TREE));

    System.clearProperty("SCM_NDS_AUTH_STATUS");
    System.setProperty("os.version", "5.1");
    Message[] messages = run(LOCAL, TREE);
    assertError("HCVHC0106E", messages);
    assertTrue(messages[0].getErrorText().contains(" 5.1."));
  }

  @Test
  public void warnsInTheTextsOfItsOwnCatalog() throws Exception {
    // With no agent file, auditing is reported off. The catalog text itself starts with the id,
    // which is why the id appears twice.
    assertEquals((short) 0, settings(run(null, TREE))[5]);
    assertWarned("HCVNM0006W: HCVNM0006W The log agent configuration file SYS:\\ETC\\logevent.cfg does not exist.");

    ResourceBundle catalog = ResourceBundle.getBundle(NsureAuditV1Messages.CLASS_NAME);
    // Each catalog key except the description must be an HCVNM warning id whose text starts with
    // that id and a space.
    for (String key : catalog.keySet()) {
      if (!key.equals(NsureAuditV1Messages.description)) {
        assertTrue(key, key.matches("HCVNM\\d{4}W") && catalog.getString(key).startsWith(key + " "));
      }
    }
  }

  @Test
  public void derivesTheMySqlExpiryFromItsSetting() throws Exception {
    // The expiry config "0x10" yields 86400 and Weekly 604800.
    assertEquals(86400L, settings(run(LOCAL, TREE.replace("Monthly", "0x10")))[1]);
    assertEquals(604800L, settings(run(LOCAL, TREE.replace("Monthly", "Weekly")))[1]);
  }

  @Test
  public void tellsWhetherTheLogHostIsThisServer() throws Exception {
    assertEquals((short) 1, settings(run("LogHost=Localhost", TREE))[4]);
    assertEquals((short) 1, settings(run("LogHost=127.0.0.5", TREE))[4]);

    Object[] row = settings(run("LogHost=192.0.2.10", TREE));
    assertEquals((short) 0, row[4]);
    // With a remote log host, the channel name is not reported.
    assertNull(row[0]);

    // The comment line and LogPort are accepted, the entry with a second '=' is rejected, and with
    // no LogHost the locality column is null.
    row = settings(run("# no log host\nLogPort=289\nLog=Host=127.0.0.1", TREE));
    assertNull(row[4]);
    assertEquals((short) 0, row[5]);
    assertWarned("HCVHC0028W: An entry that is not valid was found in the file SYS:\\ETC\\logevent.cfg. The unrecognized entry is: Log=Host=127.0.0.1.");
    assertWarned("HCVNM0007W: ");
  }

  @Test
  public void turnsAuditingOffForADisabledChannelOrLoggingServer() throws Exception {
    // Only the MySQL block has "lgdmsql" before its NAuditDisabled line, so only that channel is
    // disabled.
    assertEquals((short) 0, settings(run(LOCAL, TREE.replace("lgdmsql\nNAuditDisabled: 0", "lgdmsql\nNAuditDisabled: 1")))[5]);
    assertWarned("HCVNM0009W: HCVNM0009W The MySQL channel is disabled.");
    assertFalse(out.toString().contains("HCVNM0020W"));

    // Only the logging server block has a dn ending in ACME right before its NAuditDisabled line,
    // so only the logging server is disabled.
    assertEquals((short) 0, settings(run(LOCAL, TREE.replace("ACME\nNAuditDisabled: 0", "ACME\nNAuditDisabled: 1")))[5]);
    assertWarned("HCVNM0020W: ");
  }

  @Test
  public void warnsOfAMissingOrUnsupportedChannelOrLoggingServer() throws Exception {
    assertEquals((short) 0, settings(run(LOCAL, TREE.replace("NAuditChannel: MySQL.Channels.ACME\n", "")))[5]);
    assertWarned("HCVNM0001W: ");

    assertEquals((short) 0, settings(run(LOCAL, TREE.replace("NAuditLoggingServer: Log.Services.ACME\n", "")))[5]);
    assertWarned("HCVNM0000W: ");

    // An unsupported channel still reports its name.
    Object[] row = settings(run(LOCAL, TREE.replace("NAuditChannel: MySQL", "NAuditChannel: Oracle")));
    assertEquals("Oracle", row[0]);
    assertWarned("HCVNM0002W: HCVNM0002W The Oracle channel is not supported by the collector.");
  }

  @Test
  public void endsInAnErrorForAFileChannelSizeThatIsNoNumber() throws Exception {
    // A size of "4MB" cannot be parsed. The whole run ends in HCVHC0000E, and the directory
    // context is still closed.
    Message[] messages = run(LOCAL, TREE.replace("NAuditChannel: MySQL", "NAuditChannel: File").replace("4096", "4MB"));
    assertError("HCVHC0000E", messages);
    assertTrue(messages[0].getErrorText().endsWith("java.lang.NumberFormatException"));
    assertEquals(0, NdsInitialContextFactory.openContexts);
  }
}
