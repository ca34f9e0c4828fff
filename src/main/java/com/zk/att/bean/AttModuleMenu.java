/*
 * Supplies menu entries for the IModuleMenu contract: three action URLs under the key att in a
 * HashMultimap, which keeps no order and ignores repeated pairs.
 */
package com.zk.att.bean;

import com.google.common.collect.HashMultimap;
import com.zk.common.bean.IModuleMenu;

public class AttModuleMenu  implements IModuleMenu {

	@Override
	public HashMultimap<String, String> getModuleMenus() {
		
		HashMultimap<String,String> menus = HashMultimap.create();
		
		menus.put("att", "att_listAttNonSch.action?type=custom");
		menus.put("att", "att_listAttAdMedia.action?type=custom");
		menus.put("att", "att_listAttAdMediaByAttDevice.action?type=custom");
		return menus;
	}

}
