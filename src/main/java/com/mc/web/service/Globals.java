package com.mc.web.service;

import java.util.Arrays;
import java.util.List;

/**
 * 시스템의 전역변수를 설정한다.
 */
public class Globals {
	/** mc_feed src path */
	public static final String MC_SRCPATH =	MCProperties.getProperty("mc_srcpath");
	/** 운영체제 유형 */
	public static final String OS_TYPE =	MCProperties.getProperty("Globals.OsType");	
	/** 개발 프로젝트 유형 */
	public static final String SYS_MODE =	MCProperties.getProperty("Globals.SysMode");
	/** 디버그 */
	public static final String DEBUG =	MCProperties.getProperty("debug");
	/** 분산 WAS 유무 */
	public static final String MULTI_WAS =	MCProperties.getProperty("multi_was");
	/** DB 종류 */
	public static final String DB_TYPE =	MCProperties.getProperty("Globals.Main.DbType");
	/** 관리자 접속 IP 체크 */
	public static final String IP_CHECK =	MCProperties.getProperty("ip_check");
	/** 컨트롤러 salt */
	public static final String SALT_KEY =	MCProperties.getProperty("salt_key");
	/** aes 암호화 salt */
	public static final String SALT_KEY_AES =	MCProperties.getProperty("salt_key_aes");
	/** 솔라 URL */
	public static final String SOLR_URL =	MCProperties.getProperty("solr_url");
	/** 홈페이지에서 사용하는 action name */
	public static final String ACTION_NAME =	MCProperties.getProperty("home.action");
	/** 파일 임시경로*/
	public static final String TEMP_PATH = MCProperties.getProperty("upload.temp");
	/** 메뉴 이미지*/
	public static final String MENU_PATH = MCProperties.getProperty("upload.menuimg");
	/** 에디터 이미지*/
	public static final String EDITOR_PATH = MCProperties.getProperty("upload.editor");
	/** 파일 경로*/
	public static final String FILE_PATH = MCProperties.getProperty("upload.board");
	/** 라이브러리 경로*/
	public static final String LIBS_PATH = MCProperties.getProperty("upload.libs");
	/** 썸네일 경로*/
	public static final String THUMB_PATH = MCProperties.getProperty("upload.thumb");
	
	/** 필터 XSS 방지 */
	public static final List<String>  FILTER_ESCAPE =
			Arrays.asList(MCProperties.getProperty("filter.escape").split(","));
	/**
	 * Like the other property-backed constants, this is read once when Globals is first loaded, so
	 * changing the properties needs a restart. filter.escape above is split on commas without
	 * trimming, so its entries keep any surrounding spaces.
	 */
	public static final String FILTER_SPLIT = MCProperties.getProperty("filter.split");

	/** 비정상적인 접근입니다.*/
	public static final String ABNORMAL_MSG = "비정상적 접근입니다.";
	/** 로그인 필요 메시지 */
	public static final String REQUIRED_LOGIN = "로그인 회원만 볼수있습니다.";
	/** 권한이 부족할때 메시지*/
	public static final String PERMISSION_DENIED = "권한이 부족합니다.";
	/** 다른사용자 접속자 시 메시지*/
	public static final String OTHER_LOGIN = "다른사용자가 동일한 아이디로 접속하였습니다.";
	/** 토큰을 발급받지 못할때 */
	public static final String FAIL_TOKEN = "토큰값 발급에 실패하였습니다.";
	/** 토큰을 발급받았을때 */
	public static final String SUCCESS_TOKEN = "토큰값 발급에 성공하였습니다.";
	/** 로그인 실패시 메시지*/
	public static final String FAIL_LOGIN = "아이디와 비밀번호가 일치하지 않습니다.";
	/** 로그인 성공시 메시지*/
	public static final String SUCCESS_LOGIN = "성공적으로 로그인 하였습니다.";

	/** 이미지 파일 확장자 화이트 리스트 */
	public static final List<String>  IMAGE_EXTENTSIONS =
			Arrays.asList("gif", "jpg", "jpeg", "png", "bmp");
	/** html 파일 확장자 화이트 리스트 */
	public static final List<String>  HTML_EXTENTSIONS =
			Arrays.asList("htm", "html", "jsp", "do");
	/** 브라우저 종류*/
	public static final List<String>  BROWSER_EXTENTSIONS =
			Arrays.asList("chrome", "firefox", "safari", "opera", "iphone", "ipod", "android", "blackberry", "windows ce", "nokia", "webos", "opera mini", "sonyericsson", "opera mobi", "iemobile");
	/** 업로드 가능한 파일 확장자 화이트 리스트 */
	public static final List<String>  WHITE_FILE_EXTENTSIONS =
			Arrays.asList("zip", "alz",
					"jpg", "png", "jpeg", "gif", "bmp",
					"wav", "wma", "avi", "mp3", "mp4", "asf", "mpeg", "wmv",
					"hwp", "txt", "doc", "xls", "ppt", "xlsx", "docx", "pptx", "pdf"
			);

	/** 서울신용평가 아이핀 할당 회원사 코드 */
	public static final String IPIN_SITE_CODE = MCProperties.getProperty("ipin.siteCode");
	/** 서울신용평가 아이핀 할당 회원사 비밀번호 */
	public static final String IPIN_SITE_PASS = MCProperties.getProperty("ipin.sitePass");
	
	/** 나이스신평  휴대폰 본인확인 코드 */
	public static final String NICE_SITE_CODE =  MCProperties.getProperty("nice.siteCode");
	/** 나이스신평  휴대폰 본인확인 비밀번호 */
	public static final String NICE_SITE_PASS = MCProperties.getProperty("nice.sitePass");

}
