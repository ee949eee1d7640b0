/*
 * Turns flat lists of menu rows into HTML fragments with jsoup. Each builder renders one row as an
 * li string, and makeUlRefact nests that string under the last item one level up, according to
 * menu_level. Each public menu method then marks the current page, drops hidden rows and adds
 * layout classes before returning inner HTML. Rows must arrive in tree pre-order, with each parent
 * before its children. Links whose menu_type is not 4 get the current request's context path
 * prepended, so the builders need a live request. makeLibs separately renders script and
 * stylesheet tags.
 */
package com.mc.web.page;

import com.mc.web.MCMap;
import com.mc.web.service.Globals;

import egovframework.com.cmm.util.EgovHttpRequestHelper;

import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public abstract class TemplateHelperAbst {

	/**
	 * 상단 메뉴
	 * @param list
	 * @param map
	 * @return
	 */
	public String makeTopMenu(List<MCMap> list, Map map) {
		// The wrapper div gives makeUlRefact a fixed root; level-1 rows go into a ul created
		// directly under it.
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");

		for (MCMap mcmap : list) {
			String menu = makeTopTree(mcmap);
			this.makeUlRefact(doc, mcmap, menu);
		}
		
		

		// Marks the current page's li here and, on the next line, every li that contains it, so
		// the whole path from the top item down to the page carries "on". For example,
		// cms_menu_seq 12 gives the selector li[menu-seq=12].
		doc.select(".menuwrap ul").select("li[menu-seq=" + map.get("cms_menu_seq") + "]").addClass("on");
		doc.select(".menuwrap ul").select("li:has([menu-seq=" + map.get("cms_menu_seq") + "])").addClass("on");
		
		// Removing an li drops its whole subtree, so a hidden parent hides its children too; each
		// flag attribute is then stripped so it does not reach the output.
		doc.select(".menuwrap li[top_yn=N]").remove();
		doc.select(".menuwrap li").removeAttr("top_yn");
		
		doc.select(".menuwrap li[del_yn=Y]").remove();
		doc.select(".menuwrap li").removeAttr("del_yn");
		
		doc.select(".menuwrap li[use_yn=N]").remove();
		doc.select(".menuwrap li").removeAttr("use_yn");
		
		// Only first-level items get the numbered class, so the third becomes l_title3. Their
		// submenus are wrapped in div.lnb_sub, preceded by a heading block that shows the title
		// twice.
		Elements li1 = doc.select(".menuwrap>ul>li");
		for(int i=0;i<li1.size();i++) {
			Element li = li1.get(i);
			// The title is escaped because it is spliced back into an HTML string that jsoup
			// parses again.
			String title  = Entities.escape(li.select(">a").text());
			li.addClass("l_title"+(i+1));
			li.select(">ul").wrap("<div class='lnb_sub'></div>");
			li.select(".lnb_sub>ul").before("<div><p>"+title+"</p><span class='lnb_text'>"+title+"</span></div>");
		}
		
		// Returns the li items of the root list without the surrounding ul; an empty row list
		// yields an empty string.
		return doc.select(".menuwrap>ul").html();
	}

	/**
	 * Renders one row as an li carrying the flag attributes that later act as filters. Type 4 rows
	 * keep menu_url as given, other rows get the context path prepended, and blank_yn Y adds
	 * target=_blank.
	 */
	protected String makeTopTree(MCMap map) {
		String root = EgovHttpRequestHelper.getCurrentRequest().getContextPath();
		StringBuilder sb = new StringBuilder();
		sb.append("\t<li class='"+(("4".equals(map.getStr("menu_type")))?"link":"")+"' top_yn='"+ map.getStrNull("top_yn") +"' menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn")
				+ "' use_yn='" + map.getStrNull("use_yn") + "'>");
		sb.append("\t\t<a href='" + (("4".equals(map.getStr("menu_type"))) ? map.getStrNull("menu_url") : root + map.getStrNull("menu_url")) + "' " + ("Y".equals(map.getStrNull("blank_yn")) ? "target=\"_blank\"" : "") + ">");
		sb.append(map.getStrNull("title"));
		sb.append("\t\t</a>");
		sb.append("\t</li>");
		String str = sb.toString();
		return str.replaceAll("(?<![:'\"\\s])//", "/");
	}

	/**
	 * 모바일 메뉴
	 * @param list
	 * @param map
	 * @return
	 */
	public String makeMobileMenu(List<MCMap> list, Map map) {
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");

		for (MCMap mcmap : list) {
			String menu = makeMobileTree(mcmap);
			this.makeUlRefact(doc, mcmap, menu);
		}
		
		// Decorates first-level items before the filters below run: menu_1, menu_2 and so on go on
		// the li, side_sub on its submenu, and the anchor is wrapped in div.t_a_line.
		Elements li1 = doc.select(".menuwrap>ul>li");
		for(int i=0;i<li1.size();i++) {
			Element li = li1.get(i);
			
			li.addClass("menu_"+(i+1));
			li.select(">ul").addClass("side_sub");
			li.select(">a").addClass("mnTit");
			li.select(">a").wrap("<div class='t_a_line'></div>");
			// children() followed by select also searches descendants, so the arrow span is added
			// whenever this item has any nested ul at this point.
			if(li.children().select("ul").size() > 0) {
				li.select(".t_a_line>a").after("<span class='arrow'></span>");
			}
			
		}

		doc.select(".menuwrap ul").select("li[menu-seq=" + map.get("cms_menu_seq") + "]").addClass("on");
		doc.select(".menuwrap ul").select("li:has([menu-seq=" + map.get("cms_menu_seq") + "])").addClass("on");
		
		// Drops every list nested three lists below the root, which limits the mobile menu to
		// three levels; items with menu_level 4 disappear together with their ul.
		doc.select(".menuwrap ul>li>ul>li>ul>li>ul").remove();
		doc.select(".menuwrap li[top_yn=N]").remove();
		doc.select(".menuwrap li").removeAttr("top_yn");
		
		doc.select(".menuwrap li[del_yn=Y]").remove();		
		doc.select(".menuwrap li").removeAttr("del_yn");
		
		doc.select(".menuwrap li[use_yn=N]").remove();
		doc.select(".menuwrap li").removeAttr("use_yn");
		doc.select(".menuwrap>ul>li>a").addClass("mnTit");
		
		// Rows with child_type 2 keep their own link but lose their submenu. This runs after the
		// "on" marking, so the parent of a current page that is hidden here is still highlighted.
		doc.select("li[child-type=2]>ul").remove();
		

		// menu-seq is removed only after every selector that depends on it has run.
		doc.select("li").removeAttr("menu-seq");
		return doc.select(".menuwrap>ul").html();
	}

	protected String makeMobileTree(MCMap map) {
		String root = EgovHttpRequestHelper.getCurrentRequest().getContextPath();

		StringBuilder sb = new StringBuilder();
		sb.append("\t<li class='"+(("4".equals(map.getStr("menu_type")))?"link":"")+"' child-type='" + map.getStrNull("child_type") +"' top_yn='"+ map.getStrNull("top_yn") +"' menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn")
				+ "' use_yn='" + map.getStrNull("use_yn") + "'>");
		sb.append("\t\t<a href='" + (("4".equals(map.getStr("menu_type"))) ? map.getStrNull("menu_url") : root + map.getStrNull("menu_url")) + "' " + ("Y".equals(map.getStrNull("blank_yn")) ? "target=\"_blank\"" : "")
				+ ">");
		sb.append(map.getStrNull("title"));
		sb.append("\t\t</a>");
		sb.append("\t</li>");
		String str = sb.toString();
		return str.replaceAll("(?<![:'\"\\s])//", "/");
	}

	/**
	 * Left Menu
	 * @param list
	 * @param map
	 * @return
	 */
	public String makeLeftMenu(List<MCMap> list, Map map) {
		// doc holds the full tree, and rst receives only the branch that contains the current
		// page.
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");
		Document rst = Jsoup.parse("<div class='menuwrap'></div>");

		for (MCMap mcmap : list) {
			String menu = makeLeftTree(mcmap);
			this.makeUlRefact(doc, mcmap, menu);
		}

		// Unlike the top and mobile menus, this method does not check top_yn, so items hidden from
		// the top menu still appear here.
		doc.select("li[del_yn=Y]").remove();
		doc.select("li[use_yn=N]").remove();

		// Jsoup's Element.select includes the element itself, so a first-level item matches when
		// the current page is that item or any of its descendants. Only the first matching branch
		// is copied, as an h2 built from its span title followed by its child list. If no branch
		// matches, the method returns an empty string.
		for (Element li : doc.select(".menuwrap>ul>li")) {
			if (li.select("li[menu-seq=" + map.get("cms_menu_seq") + "]").size() > 0) {
				rst.select("div.menuwrap").append("<h2>" + Entities.escape(li.select(">a>span").text()) + "</h2>");
				rst.select("div.menuwrap").append(li.select(">ul").outerHtml());
				break;
			}
		}
		
		// last() returns the final li in document order, which lies inside the deepest trailing
		// submenu when the last item has children.
		if(rst.select("ul>li").size() >0 ) rst.select("ul>li").last().addClass("last");

		// Lists emptied by the removals above are dropped, so has_sub below goes only to items
		// that keep real children.
		for (Element ul : rst.select("ul")) {
			if (ul.children().size() == 0)
				ul.remove();
		}

		// Puts "on" on the anchor of the current page and on the anchor of each item that contains
		// it.
		for (Element li : rst.select("li")) {
			if (li.attr("menu-seq").equals(map.get("cms_menu_seq")) || li.select("[menu-seq=" + map.get("cms_menu_seq") + "]").size() > 0) {
				li.select(">a").addClass("on");
			}
		}

		rst.select("li[child-type=2]>ul").remove();

		// Items that still hold a submenu get has_sub, and their anchor is wrapped in
		// div.util_line followed by an empty span.util.
		for (Element li : rst.select("li")) {
			if (li.select(">ul").size() > 0) {
				li.addClass("has_sub");
				li.select(">a").wrap("<div class='util_line'></div>");
				li.select(".util_line>a").after("<span class='util'></span>");
				
			}
		}
		
		

		// menu-seq stays on the items; only the flag attributes are stripped.
		rst.select("li").removeAttr("child-type");
		rst.select("li").removeAttr("del_yn");
		rst.select("li").removeAttr("use_yn");

		// The output is the h2 followed by the copied list, without the wrapper div.
		return rst.select("div.menuwrap").html();
	}

	/**
	 * Works like makeTopTree, but the title sits in a span, which makeLeftMenu reads for the h2.
	 * child_type is emitted for the submenu cut, and top_yn is not emitted.
	 */
	protected String makeLeftTree(MCMap map) {

		String root = EgovHttpRequestHelper.getCurrentRequest().getContextPath();
		StringBuilder sb = new StringBuilder();
		sb.append("\t<li class='"+(("4".equals(map.getStr("menu_type")))?"link":"")+"' child-type='" + map.getStrNull("child_type") + "' menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn") + "' use_yn='" + map.getStrNull("use_yn") + "'>");
		sb.append("\t\t<a href='" + (("4".equals(map.getStr("menu_type"))) ? map.getStrNull("menu_url") : root + map.getStrNull("menu_url")) + "' " + ("Y".equals(map.getStrNull("blank_yn")) ? "target=\"_blank\"" : "") + ">");
		sb.append("\t\t\t<span>" + map.getStrNull("title") + "</span>");
		sb.append("\t\t</a>");
		sb.append("\t</li>");
		String str = sb.toString();
		return str.replaceAll("(?<![:'\"\\s])//", "/");
	}

	/**
	 * tab menu
	 * @param list
	 * @param map
	 * @return
	 */
	public String makeTabMenu(List<MCMap> list, Map map) {
		Document doc = Jsoup.parse("<div id='wrap'></div>");
		Document tab = Jsoup.parse("<div class='tab'><ul></ul></div>");

		// The first row supplies the page body from its conts column, and each later row becomes a
		// tab. With zero or one row nothing is built and an empty string is returned, so a single
		// row's conts is not shown either.
		if (list.size() > 1) {

			for (int i = 0; i < list.size(); i++) {
				MCMap m = list.get(i);
				if (i == 0) {
					doc.select("div#wrap").append(m.getStrNull("conts"));
				} else {
					tab.select("ul").append(makeTabTree(m));
				}
			}

			tab.select("li[del_yn=Y]").remove();
			tab.select("li").removeAttr("del_yn");
			tab.select("li[use_yn=N]").remove();
			tab.select("li").removeAttr("use_yn");

			tab.select("ul").select("[menu-seq=" + map.get("cms_menu_seq") + "]").addClass("on");

			// The result is the conts HTML followed by div.tab holding the remaining rows as a
			// flat list.
			doc.select("div#wrap").append(tab.select("div.tab").outerHtml());
		}

		return doc.select("div#wrap").html();
	}

	/**
	 * Unlike the other builders, this one adds no link class and does not collapse double slashes.
	 */
	protected String makeTabTree(MCMap map) {

		String root = EgovHttpRequestHelper.getCurrentRequest().getContextPath();

		StringBuilder sb = new StringBuilder();
		sb.append("\t<li menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn") + "' use_yn='" + map.getStrNull("use_yn") + "'>");
		sb.append("\t\t<a href='" + (("4".equals(map.getStr("menu_type"))) ? map.getStrNull("menu_url") : root + map.getStrNull("menu_url")) + "' " + ("Y".equals(map.getStrNull("blank_yn")) ? "target=\"_blank\"" : "") + ">");
		sb.append("<span>" + map.getStrNull("title") + "</span>");
		sb.append("\t\t</a>");
		sb.append("\t</li>");
		return sb.toString();
	}

	/**
	 * 메뉴Navi 정보 얻기 
	 * @param list
	 * @param map
	 * @return
	 */
	public MCMap getPageNavi(List<MCMap> list, Map map) {
		// Linear scan that returns the first row whose cms_menu_seq equals the map's value, or
		// null when none matches.
		MCMap rst = null;
		for (MCMap mcMap : list) {
			if (mcMap.getStrNull("cms_menu_seq").equals(map.get("cms_menu_seq"))) {
				rst = mcMap;
				break;
			}
		}
		return rst;
	}
	
	/**
	 * page title 얻기
	 * @param list
	 * @param cms_menu_seq
	 * @return
	 */
	public String getPageTitle(List<MCMap> list,String cms_menu_seq) {
		String rst = null;
		
		for (MCMap mcMap : list) {
			if (mcMap.getStrNull("cms_menu_seq").equals(cms_menu_seq)) {
				// Strips one leading '>' from the stored path, so ">Intro>History" becomes
				// "Intro>History"; the method returns null when no row matches.
				rst = mcMap.getStrNull("page_navi").replaceAll("^>", "");
				break;
			}
		}
		
		return rst;
	}

	/**
	 * 서브링크
	 * @param list
	 * @param menu_seq
	 * @return
	 */
	public String getSubLink(List<MCMap> list, String menu_seq) {
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");

		for (MCMap mcmap : list) {
			String menu = makeSubLinkTree(mcmap);
			this.makeUlRefact(doc, mcmap, menu);
		}

		doc.select("li[del_yn=Y]").remove();
		doc.select("li[use_yn=N]").remove();

		String url = "";
		// Selecting li on the matched item returns the item itself and then its descendants in
		// document order. The first of these whose menu-type is not 5 supplies the url: if item 10
		// is type 5 and its first child 11 is type 1, item 11's url is returned. If none
		// qualifies, the result is an empty string.
		for (Element el : doc.select("div.menuwrap li[menu-seq=" + menu_seq + "]").select("li")) {
			if(!el.attr("menu-type").equals("5")) { 
				url = el.attr("menu-url"); 
				break; 
			} else {
				continue;
			}
		}

		return url;
	}

	/**
	 * subLink 트리 만들기
	 * @param map
	 * @return
	 */
	protected String makeSubLinkTree(MCMap map) {
		// Stores the type and the resolved url as attributes rather than as a link, since
		// getSubLink only reads them back.
		String root = EgovHttpRequestHelper.getCurrentRequest().getContextPath();
		
		StringBuilder sb = new StringBuilder();
		sb.append("\t\t<li menu-type='" + map.getStrNull("menu_type") + "' menu-url='" + (("4".equals(map.getStr("menu_type"))) ? map.getStrNull("menu_url") : root + map.getStrNull("menu_url")) + "' menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn") + "' use_yn='"
				+ map.getStrNull("use_yn") + "'>");
		sb.append(map.getStrNull("title"));
		sb.append("\t\t</li>");
		String str = sb.toString();
		return str.replaceAll("(?<![:'\"\\s])//", "/");
	}

	/**
	 * 상세 메뉴 
	 * @param list
	 * @param menu_seq
	 * @return
	 */
	public String getContHeader(List<MCMap> list, String menu_seq) {
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");

		for (MCMap mcmap : list) {
			String menu = makeContHeadTree(mcmap);
			this.makeUlRefact(doc, mcmap, menu);
		}

		doc.select("li[del_yn=Y]").remove();
		doc.select("li[use_yn=N]").remove();

		String cont = "";
		// parents() lists the span's ancestors nearest first: its own li, then the enclosing ul,
		// then the parent li, and so on. The first non-blank direct span therefore holds the
		// page's own head_html or, failing that, the nearest ancestor's. Lists have no span child
		// and are skipped, and the result is an empty string if nothing is found.
		for (Element el : doc.select("li[menu-seq=" + menu_seq + "]>span").parents()) {

			Elements o = el.select(">span");

			if (!"".equals(o.html().trim())) {
				cont = o.html().trim();
				break;
			} else {
				continue;
			}
		}

		return cont;
	}

	/**
	 * 상시 메뉴 트리 만들기 
	 * @param map
	 * @return
	 */
	protected String makeContHeadTree(MCMap map) {
		// head_html is inserted as markup, and the double-slash collapse applies to its content as
		// well.
		StringBuilder sb = new StringBuilder();
		sb.append("\t\t<li menu-seq='" + map.getStrNull("cms_menu_seq") + "' del_yn='" + map.getStrNull("del_yn") + "' use_yn='" + map.getStrNull("use_yn") + "'>");
		sb.append("<span>" + map.getStrNull("head_html") + "</span>");
		sb.append("\t\t</li>");
		String str = sb.toString();
		return str.replaceAll("(?<![:'\"\\s])//", "/");
	}
	
	/**
	 * menu 생성에 필요한 ul tag를 자동 생성한다.
	 * @param doc
	 * @param mcmap
	 * @param menu
	 */
	protected void makeUlRefact(Document doc,MCMap mcmap,String menu) {
		// Builds a selector that goes one ">ul>li" step deeper per level above 1, so menu_level 3
		// gives ".menuwrap>ul>li>ul>li". last() then picks the most recently appended item at the
		// parent level, which is why rows must come in pre-order.
		String sb = ".menuwrap";
		for (int i = 1; i < mcmap.getIntNumber("menu_level"); i++) {
			sb += ">ul>li";
		}
		// If no item exists at the parent level, last() returns null and the next line fails, so a
		// row may be at most one level deeper than the row before it.
		Element o = doc.select(sb).last();
		// The parent gets a ul with its first child only; later children are appended to that same
		// list.
		if (o.select("ul").size() == 0) {
			o.append("<ul></ul>");
		}
		o.select(">ul").append(menu);
	}
	
	/**
	 * js/css 라이브러리 태그 생성
	 * @param list
	 * @return
	 */
	public String makeLibs(List<MCMap> list) {
		// Tags follow the list order, each on a new line. tp L uses full_path as given and tp F
		// points at a file under Globals.LIBS_PATH. Any other tp, or an extension other than js or
		// css, produces nothing.
		StringBuilder sb = new StringBuilder();
		
		for(MCMap m :list) {
			if("L".equals(m.getStrNull("tp"))) {//외부 라이브러리
				if("js".equals(m.getStrNull("extension"))) {
					sb.append("\n<script type=\"text/javascript\" src=\""+m.getStrNull("full_path")+"\"></script>");
				} else if("css".equals(m.getStrNull("extension"))) {
					sb.append("\n<link rel=\"stylesheet\" href=\""+m.getStrNull("full_path")+"\" type=\"text/css\">");
				}
				
			} else if("F".equals(m.getStrNull("tp"))) {//파일 라이브러리
				if("js".equals(m.getStrNull("extension"))) {
					sb.append("\n<script type=\"text/javascript\" src=\""+Globals.LIBS_PATH+"/"+m.getStrNull("sys_file_name")+"\"></script>");
				} else if("css".equals(m.getStrNull("extension"))) {
					sb.append("\n<link rel=\"stylesheet\" href=\""+Globals.LIBS_PATH+"/"+m.getStrNull("sys_file_name")+"\" type=\"text/css\">");
				}
				
			}
		}
		
		return sb.toString();
	}
	
}
