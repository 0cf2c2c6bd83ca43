package rego.printlib.engine.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rego.printlib.support.PrintType;
import rego.printlib.support.XmlConfigReader;

/**
 * Turns the command templates of the printer's section (or "general") into bytes. build reads
 * assets/printcmd.xml, buildList (label and page-mode commands) assets/pagecmd.xml.
 * In a template, \xHH is a byte, \r and \n are CR and LF, {N} is parameter N (an Integer as one
 * byte, a String as its text), {*} is every parameter in order, {$} is the text; any other
 * character stands for itself.
 */
public final class CommandBuilder {
	private final XmlConfigReader reader = new XmlConfigReader();

	/** The command for key, or null if the printer has no such command. */
	public byte[] build(String printerName, String key, Integer[] params, String text, String encoding) {
		return fill(template(PrintType.PT_COMMAND, printerName, key),
				params == null ? null : Arrays.asList((Object[]) params), text, encoding);
	}

	/** The command for key from a list of String parameters (null entries are skipped). */
	public byte[] buildList(String printerName, String key, ArrayList params, String encoding) {
		return fill(template(PrintType.PT_PAGEMODE, printerName, key), params, null, encoding);
	}

	private synchronized String template(PrintType type, String printerName, String key) {
		reader.printType = type;
		return reader.readValue(printerName, key);
	}

	private static byte[] fill(String template, List params, String text, String encoding) {
		if (template == null)
			return null;
		String charset = (encoding == null) ? "GB2312" : encoding;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < template.length(); i++) {
				char c = template.charAt(i);
				if (c == '\\' && i + 1 < template.length()) {
					char e = template.charAt(++i);
					if (e == 'x') {
						out.write(Integer.parseInt(template.substring(i + 1, i + 3), 16));
						i += 2;
					} else {
						out.write(e == 'r' ? '\r' : e == 'n' ? '\n' : e);
					}
				} else if (c == '{' && template.indexOf('}', i) > i) {
					int end = template.indexOf('}', i);
					String field = template.substring(i + 1, end);
					i = end;
					if (field.equals("$")) {
						if (text != null)
							out.write(text.getBytes(charset));
					} else if (params != null) {
						int from = field.equals("*") ? 0 : Integer.parseInt(field);
						int to = field.equals("*") ? params.size() : from + 1;
						for (int k = from; k < to && k < params.size(); k++)
							put(out, params.get(k), charset);
					}
				} else {
					out.write(c);
				}
			}
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	private static void put(ByteArrayOutputStream out, Object value, String charset)
			throws IOException {
		if (value instanceof Integer)
			out.write((Integer) value);
		else if (value != null)
			out.write(value.toString().getBytes(charset));
	}
}
