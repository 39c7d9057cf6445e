/*
 * Dispatches text commands to the manager passed to the constructor. a(String) defers the work
 * through MessageHandler. When it runs, b(String) splits the command into key/value pairs. Each
 * "update" pair becomes a WindowMgr event: 13 for "all", 12 for "current", or 14 carrying the
 * value.
 */
package io.dcloud.common.a;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.adapter.util.MessageHandler;

import java.util.ArrayList;

//命令分发器
class c {
	AbsMgr a = null;

	c(AbsMgr mgr) {
		a = mgr;
	}

	/**
	 * One parsed pair: a is the key and b is the value.
	 */
	class a_2 {
		String a;
		String b;
	}

	/**
	 * 将命令转换为键值对列表
	 */
	private ArrayList<a_2> b(String cmd) {
		ArrayList<a_2> retVal = new ArrayList<a_2>(1);
		// An optional "snc:" prefix is stripped before parsing.
		if (cmd.startsWith("snc:")) {
			cmd = cmd.substring("snc:".length());
		}
		cmd = cmd.trim();
		int len = cmd.length();

		int start = 0;
		int end = 0;

		ArrayList<String> items = new ArrayList<String>();

		while (end < len) {
			char c = cmd.charAt(end);
			end++;
			// A token ends at the end of input, at CR or LF, or at a blank only while a key is
			// being read. So "update all\nx a b" yields "update", "all", "x", "a b".
			if (end == len || (b(c) && (items.size() % 2 == 0)) || a(c)) {
				String s = cmd.substring(start, end).trim();
				// An empty token does not advance start, so the blank is absorbed and trimmed from
				// the next token.
				if (!"".equals(s)) {
					items.add(s);
					start = end;
				}
			}
		}
		int size = items.size();
		for (int i = 0; i < size; i = i + 2) {
			a_2 pair = new a_2();
			pair.a = items.get(i);
			pair.b = items.get(i + 1);
			retVal.add(pair);
		}
		return retVal;
	}

	boolean a(char c) {
		// True for CR and LF.
		return (c == 0x000D) || (c == 0x000A);
	}

	boolean b(char c) {
		// True for tab, vertical tab, form feed, space, no-break space and ideographic space.
		return c == 0x0009 || c == 0x000B || c == 0x000C || c == 0x0020
				|| c == 0x00A0 || c == 0x3000;
	}

	// 分发update命令
	void a(final String cmd) {
		MessageHandler.sendMessage(new MessageHandler.IMessages() {
			@Override
			public void execute(Object pArgs) {
				ArrayList<a_2> pairs = c.this.b(cmd);
				for (a_2 pair : pairs) {
					// Keys other than "update" are skipped, and each "update" pair sends its own
					// event.
					if ("update".equals(pair.a)) {
						String value = pair.b;
						if ("all".equals(value)) {
							c.this.a.processEvent(IMgr.MgrType.WindowMgr, 13,
									null);
						} else if ("current".equals(value)) {
							c.this.a.processEvent(IMgr.MgrType.WindowMgr, 12,
									null);
						} else {
							c.this.a.processEvent(IMgr.MgrType.WindowMgr, 14,
									value);
						}
					}
				}
			}
		}, null);
	}
}
