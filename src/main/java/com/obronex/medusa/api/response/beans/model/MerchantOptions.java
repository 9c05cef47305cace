/*
 * Wraps a merchant list and answers terminal queries over it. It can pick a lone terminal, count
 * terminal options, find a terminal by label, and reduce a comma-separated label to one non-AMEX
 * label. Each lookup walks the merchants, then one merchant's Dukpt or plain TerminalOption list,
 * then the TerminalInfo entries inside. merchantOptions must be set before any query, since its
 * size is read without a null check.
 */
package com.obronex.medusa.api.response.beans.model;

import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

public class MerchantOptions {

	private List<MerchantOption> merchantOptions;

	public List<MerchantOption> getMerchantOptions() {
		return merchantOptions;
	}

	public void setMerchantOptions(List<MerchantOption> merchantOptions) {
		this.merchantOptions = merchantOptions;
	}

	@Override
	public String toString() {
		return GsonUtils.getJsonStringForObject(this);
	}

	/**
	 * Returns a terminal only when there is exactly one merchant, one option in the chosen list
	 * and one terminal in that option. Otherwise it returns null. A Dukpt list of size one is
	 * always chosen, and the method returns from it even when its option holds zero or several
	 * terminals, so the plain list is not consulted then.
	 */
	public TerminalInfo getSingleTerminal() {

		TerminalInfo terminal = null;

		if (merchantOptions.size() == 1) {

			MerchantOption merchantOption = merchantOptions.get(0);

			if (merchantOption != null && merchantOption.getTerminalOptionsDukpt() != null && merchantOption.getTerminalOptionsDukpt().size() == 1) {

				TerminalOption to = merchantOption.getTerminalOptionsDukpt().get(0);
				if (to != null && to.getTerminals() != null && to.getTerminals().size() == 1) {
					terminal = to.getTerminals().get(0);
				}
				return terminal;
			} else {
				if (merchantOption != null && merchantOption.getTerminalOptions() != null && merchantOption.getTerminalOptions().size() == 1) {

					TerminalOption to = merchantOption.getTerminalOptions().get(0);
					if (to != null && to.getTerminals() != null && to.getTerminals().size() == 1) {
						terminal = to.getTerminals().get(0);
					}
				}
			}
		}

		return terminal;
	}

	/**
	 * Counts terminal options that have a non-empty terminal list, not the terminals themselves. A
	 * merchant whose single Dukpt option holds three terminals adds 1. The plain list is used only
	 * when the Dukpt list is null or empty.
	 */
	public int getTotalNoOfTerminals() {

		int terminalCount = 0;

		if (merchantOptions.size() > 0) {
			for (MerchantOption mo : merchantOptions) {

				if (mo != null && mo.getTerminalOptionsDukpt() != null && mo.getTerminalOptionsDukpt().size() > 0) {
					for (TerminalOption to : mo.getTerminalOptionsDukpt()) {
						if (to != null && to.getTerminals() != null && to.getTerminals().size() > 0) {
							terminalCount++;
						}
					}
				} else {
					if (mo != null && mo.getTerminalOptions() != null && mo.getTerminalOptions().size() > 0) {
						for (TerminalOption to : mo.getTerminalOptions()) {
							if (to != null && to.getTerminals() != null && to.getTerminals().size() > 0) {
								terminalCount++;
							}
						}
					}
				}

			}

		}

		return terminalCount;
	}

	/**
	 * Returns the first terminal whose labels contain the label exactly, case-sensitive. The Dukpt
	 * list is chosen when it is non-empty, or when it is empty and terminalOptions is null.
	 */
	public TerminalInfo getTerminalByLabel(String label) {

		if (merchantOptions.size() > 0) {
			for (int i = 0; i < merchantOptions.size(); i++) {
				// Both branches read each TerminalOption's terminal list without a check, and the
				// else branch also reads the plain list. So each option needs a terminals list,
				// and a merchant with a null Dukpt list needs a plain list.
				if (merchantOptions.get(i).getTerminalOptionsDukpt() != null && (merchantOptions.get(i).getTerminalOptionsDukpt().size() > 0 || merchantOptions.get(i).getTerminalOptions() == null)) {
					List<TerminalOption> terminalOptions = merchantOptions.get(i).getTerminalOptionsDukpt();
					for (int j = 0; j < terminalOptions.size(); j++) {
						List<TerminalInfo> terminalInfo = terminalOptions.get(j).getTerminals();

						for (int k = 0; k < terminalInfo.size(); k++) {
							String[] labels = terminalInfo.get(k).getLabels();
							// List.contains uses equals, so the match is case-sensitive, and a
							// null label matches only a null entry.
							if (labels != null && Arrays.asList(labels).contains(label)) {
								return terminalInfo.get(k);
							}
						}
					}
				} else {
					List<TerminalOption> terminalOptions = merchantOptions.get(i).getTerminalOptions();
					for (int j = 0; j < terminalOptions.size(); j++) {
						List<TerminalInfo> terminalInfo = terminalOptions.get(j).getTerminals();

						for (int k = 0; k < terminalInfo.size(); k++) {
							String[] labels = terminalInfo.get(k).getLabels();
							if (labels != null && Arrays.asList(labels).contains(label)) {
								return terminalInfo.get(k);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when getTerminalLabel yields text that StringUtils.hasText accepts. For
	 * example, "A_AMEX,B_AMEX" leaves no entry, gives null, and so returns false.
	 */
	public boolean isAccountLabelValid(String accountLabel) {
		if (StringUtils.hasText(getTerminalLabel(accountLabel)))
			return true;
		return false;
	}

	/**
	 * Returns null for null, and a label without commas unchanged, even one containing _AMEX. A
	 * comma list gives the single entry left after the AMEX filter, or null otherwise. Entries are
	 * split on commas without trimming, so "MID1, X_AMEX" yields "MID1" and "A,B" yields null.
	 */
	public String getTerminalLabel(String label) {

		if (label == null)
			return label;

		if (label.contains(",")) {

			List<String> pstList = new LinkedList<String>(Arrays.asList(label.split(",")));

			// Drop AMEX labels; only a single remaining label is accepted
			String filter = "_AMEX";
			for (ListIterator itr = pstList.listIterator(); itr.hasNext(); ) {
				// The quoted, case-insensitive pattern matches _AMEX anywhere in an entry, so
				// "visa_amex_2" is removed as well.
				if (Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE).matcher(itr.next().toString()).find())
					itr.remove();
			}

			int size = pstList.size();
			if (size == 0)
				return null;
			else if (size > 1)
				return null;
			else if (size == 1)
				return (pstList.get(0));

		}
		return label;
	}
}
