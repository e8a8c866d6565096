/*
 * Supplies the NsureAudit collector's message catalog as a ListResourceBundle. Each public
 * constant is a lookup key, and getContents hands the key-to-text table to the ResourceBundle
 * machinery, which resolves getString calls against it.
 */
package nw.multi;

import java.util.ListResourceBundle;

public class NsureAuditV1Messages
	extends ListResourceBundle
{
	private static final String COPYRIGHT =
		"Sample Vendor Confidential OCO Source Materials 5724-F82 (C) Copyright Sample Vendor Ltd. 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Holds the fully qualified class name, the base-name form that ResourceBundle.getBundle
	 * expects when loading this bundle.
	 */
	public static final String CLASS_NAME = "nw.multi.NsureAuditV1Messages";
	/**
	 * The key for the collector's description text rather than a warning; like the message
	 * constants, its value is its own name.
	 */
	public static final String description = "description";

	// NsureAudit messages...
	public static final String HCVNM0000W = "HCVNM0000W";
	/**
	 * Each warning key's value equals its constant name, and the same ID also opens the message
	 * text, so the formatted output always shows the ID.
	 */
	public static final String HCVNM0001W = "HCVNM0001W";
	public static final String HCVNM0002W = "HCVNM0002W";
	public static final String HCVNM0003W = "HCVNM0003W";
	public static final String HCVNM0004W = "HCVNM0004W";
	public static final String HCVNM0005W = "HCVNM0005W";
	public static final String HCVNM0006W = "HCVNM0006W";
	public static final String HCVNM0007W = "HCVNM0007W";
	public static final String HCVNM0008W = "HCVNM0008W";
	public static final String HCVNM0009W = "HCVNM0009W";

	/**
	 * The numbering jumps from 0009 to 0020; lookups go by key string, so the gap has no effect.
	 */
	public static final String HCVNM0020W = "HCVNM0020W";

	/**
	 * Returns the static table itself rather than a copy, so every instance shares the same rows,
	 * and changing them would change the messages looked up.
	 */
	public Object[][] getContents()
	{
		return contents_;
	}

	// Each row is a message ID and then the text...
	// {<number>} in the text is a placeholder filled in when the message is formatted.

	private static final Object[][] contents_ = {
       { description,
			"Description: Returns the audit settings for the events associated with the following,\n" +
			"- NetWare operating system\n- File system\n- eDirectory\n" +
			"Also collects the settings of the Audit Channel (to which the Nsure audit server is currently configured to send the messages)." },
		{ // Nsure Audit warning messages
		HCVNM0000W, "HCVNM0000W The logging server is not defined." },
		{ HCVNM0001W, "HCVNM0001W The audit channel is not defined." },
		{ HCVNM0002W, "HCVNM0002W The {0} channel is not supported by the collector." },
		{ HCVNM0003W, "HCVNM0003W The log expiry age is not configured for the {0} channel." },
		{ HCVNM0004W, "HCVNM0004W The channel driver is not configured for the {0} channel." },
		{ HCVNM0005W, "HCVNM0005W The log max size is not configured for the {0} channel." },
		{ HCVNM0006W, "HCVNM0006W The log agent configuration file {0} does not exist." },
		{ HCVNM0007W, "HCVNM0007W The LogHost tag is not defined in the agent configuration file." },
		{ HCVNM0008W, "HCVNM0008W No events are selected for auditing or Nsure audit is not properly configured." },
		{ HCVNM0009W, "HCVNM0009W The {0} channel is disabled." },
		{ HCVNM0020W, "HCVNM0020W The Nsure log server is disabled." }
	};
}
