/* Stand-in for the platform's area service (com.zk.base.biz.impl): the generic service over
 * BaseArea. getAreaTree returns an invisible root node (id "0", empty text) whose children are the
 * areas without a known parent; each area node (id = area id, text = area name) holds the areas
 * whose parentId is its id, in id order. Every user sees all areas (no area permissions here). */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.dao.impl.BaseAreaDao;
import com.zk.base.entity.BaseArea;
import com.zk.common.bean.TreeBean;
import com.zk.common.biz.generic.BaseBiz;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/** 区域业务 */
@Service
public class BaseAreaBiz extends BaseBiz<BaseArea, BaseAreaDao> implements IBaseAreaBiz {

    public TreeBean getAreaTree(AuthUser user) {
        List<BaseArea> areas = new ArrayList<BaseArea>(dao.getAll());
        areas.sort(Comparator.comparing(BaseArea::getId));
        Map<Integer, TreeBean> nodes = new HashMap<Integer, TreeBean>();
        for (BaseArea area : areas) {
            nodes.put(area.getId(), node(String.valueOf(area.getId()), area.getName()));
        }
        TreeBean root = node("0", "");
        for (BaseArea area : areas) {
            TreeBean parent = area.getParentId() == null ? null : nodes.get(area.getParentId());
            (parent != null ? parent : root).getChildren().add(nodes.get(area.getId()));
        }
        return root;
    }

    private static TreeBean node(String id, String text) {
        TreeBean node = new TreeBean();
        node.setId(id);
        node.setText(text);
        node.setChildren(new ArrayList<TreeBean>());
        return node;
    }
}
