/*
 * Scans text for personal data and banned words, adding every hit to a list the caller supplies.
 * The seven pattern methods share find, which walks all non-overlapping regex matches in order;
 * textFilter does plain substring checks against a delimited word list. Nothing is cleared or
 * returned, so one list can gather hits from several calls, and a hit found twice is added twice.
 */
package com.mc.web.programs.back.filter;

import com.mc.web.service.Globals;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

/**
 * 개인정보와 금칙어를 찾는다.
 */
@Service
public class FilterHelper {
	/** 주민등록번호 */
	private static final Pattern JUMIN = Pattern.compile("(?<!\\d)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])-?[1-8]\\d{6}(?!\\d)");
	/** 이메일 */
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/** 사업자등록번호 */
	private static final Pattern BUSINO = Pattern.compile("(?<!\\d)\\d{3}-\\d{2}-\\d{5}(?!\\d)");
	/** 법인등록번호 */
	private static final Pattern BUBINO = Pattern.compile("(?<!\\d)\\d{6}-\\d{7}(?!\\d)");
	/** 전화번호 */
	private static final Pattern TEL = Pattern.compile("(?<!\\d)0(2|[3-6][1-5])-?\\d{3,4}-?\\d{4}(?!\\d)");
	/** 핸드폰번호 */
	private static final Pattern CELL = Pattern.compile("(?<!\\d)01[016789]-?\\d{3,4}-?\\d{4}(?!\\d)");
	/** 신용카드번호 */
	private static final Pattern CARD = Pattern.compile("(?<!\\d)\\d{4}-?\\d{4}-?\\d{4}-?\\d{4}(?!\\d)");

	/**
	 * JUMIN takes two digits, a month 01–12, a day 01–31, an optional hyphen, a digit 1–8 and six
	 * more; the lookarounds stop a match inside a longer run of digits.
	 */
	public void juminFilter(List<String> list, String text) {
		find(JUMIN, list, text);
	}

	public void emailFilter(List<String> list, String text) {
		find(EMAIL, list, text);
	}

	public void businoFilter(List<String> list, String text) {
		find(BUSINO, list, text);
	}

	/**
	 * A hyphenated 6-7 digit number whose middle digits form a valid month and day also matches
	 * JUMIN, so calling both filters lists it twice.
	 */
	public void bubinoFilter(List<String> list, String text) {
		find(BUBINO, list, text);
	}

	public void telFilter(List<String> list, String text) {
		find(TEL, list, text);
	}

	public void cellFilter(List<String> list, String text) {
		find(CELL, list, text);
	}

	public void cardFilter(List<String> list, String text) {
		find(CARD, list, text);
	}

	/**
	 * Globals.FILTER_SPLIT 로 나뉜 금칙어 중 text 에 있는 것
	 */
	public void textFilter(List<String> list, String words, String text) {
		if(words == null || text == null) return;
		// Pattern.quote makes the separator literal even if it holds regex characters.
		for(String word : words.split(Pattern.quote(Globals.FILTER_SPLIT))) {
			word = word.trim();
			// Words are trimmed and blank ones skipped; contains is case-sensitive, and a word
			// repeated in the list is added once for each repeat.
			if(!word.isEmpty() && text.contains(word)) list.add(word);
		}
	}

	private void find(Pattern pattern, List<String> list, String text) {
		if(text == null) return;
		// A null text returns above with no hits and no exception.
		Matcher m = pattern.matcher(text);
		while(m.find()) list.add(m.group());
	}
}
