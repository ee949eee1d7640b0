/*
 * Decides whether an admin's allowed menus cover the requested menu. It rebuilds the flat menu
 * list as a nested ul/li jsoup tree keyed by menu-seq, then tests each allowed entry against it.
 */
package com.mc.web.interceptor;

import com.mc.web.MCMap;

import java.util.List;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.stereotype.Service;

@Service
public class AdminLoginHelper {
	
	Logger logger = Logger.getLogger(this.getClass());
	
	public boolean menu_check(List<MCMap> list, List<String> allow_list, String current_seq){
		boolean bool = false;
		Document doc = Jsoup.parse("<div class='menuwrap'></div>");
		String menu = null;
		for(MCMap mcmap: list){
			menu = makeTree(mcmap);
			makeUlRefact(doc, mcmap, menu);
		}

		// Access is granted when an allowed menu is the current one or contains it; for example,
		// allowed 10 admits current 12 when 12 sits under 10.
		for(String m: allow_list){
			if(doc.select(".menuwrap ul").select("li[menu-seq="+m+"]").attr("menu-seq").equals(current_seq)){
				bool = true;
				break;
			}else if(doc.select(".menuwrap ul").select("li[menu-seq="+m+"]")
							.select("li[menu-seq="+current_seq+"]").size() > 0){
				bool = true;
				break;
			}
		}
		
		return bool;
	}

	private String makeTree(MCMap map){
		StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("\t<li menu-seq='").append(map.getStrNull("cms_menu_seq")).append("'>").toString());
		sb.append(map.getStrNull("title"));
		sb.append("\t</li>");
		return sb.toString();
	}
	
	private void makeUlRefact(Document doc, MCMap mcmap, String menu){
		String sb = ".menuwrap";
		
		// Level 1 attaches under .menuwrap and level 3 under the last li two ul levels down, so
		// parents must come before their children in the list.
		for(int i=1; i<mcmap.getIntNumber("menu_level"); i++){
			sb += ">ul>li";
		}
		Element o = doc.select(sb).last();
		if(o.select("ul").size()==0){
			o.append("<ul></ul>");
		}
		o.select(">ul").append(menu);
	}
}
