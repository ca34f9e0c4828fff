/*
 * Serves area data to the attendance screens: an area tree scoped to the logged-in user, and a
 * JSON panel of per-area totals. The panel handler runs four aggregate SQL queries keyed by the
 * inherited id field. One counts the persons linked to the area in att_area_person, and three
 * count those persons' biometric templates by bio_type. Each query yields one row whose first
 * value is parsed as an int before the totals are written out with a success flag.
 */
package com.zk.att.web;

import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.impl.BaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.auth.IAuthInfo;
import com.zk.common.bean.TreeBean;
import com.zk.common.util.GsonUtil;
import com.zk.common.web.CrudAction;

import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttAreaAction extends CrudAction<BaseArea, BaseAreaBiz> {

    @Autowired
    private IAuthInfo authInfo;

    /**
     * 获取某区域指纹数量
     */
    private int getFingerCount(Object value) {
        // Counts one per fingerprint row (bio_type '1', template_no_index 0) whose person is
        // linked to the area. COALESCE turns the NULL SUM of zero matching rows into 0, so an
        // empty area reads 0 instead of failing the parse.
        String sql = "SELECT COALESCE (SUM (CASE WHEN (bio_type = '1' AND template_no_index = 0) then 1 else 0 end),0) AS fpCount "
                + "FROM pers_biotemplate pb "
                + "WHERE EXISTS ( "
                + "SELECT id FROM att_area_person aap "
                + "WHERE aap.person_id = pb.person_id AND aap.area_id = " + id + ")";

        // The aggregate returns a single row, so only element 0 is read; its toString form must be
        // a plain integer for parseInt.
        List<?> obj = biz.findBySQL(sql);
        return Integer.parseInt(obj.get(0).toString());
    }

    /**
     * 获取某区域人脸数量
     */
    private int getFaceCount(Object value) {
        // Same shape as the fingerprint count, but counts bio_type '2' rows at template_no_index
        // 1.
        String sql = "SELECT\tCOALESCE "
                + "(SUM (CASE WHEN (bio_type = '2'AND template_no_index = 1) THEN 1 ELSE 0 END),0) AS faceCount "
                + "FROM pers_biotemplate pb WHERE EXISTS ( "
                + "SELECT id FROM att_area_person aap "
                + "WHERE aap.person_id = pb.person_id AND aap.area_id = " + id + ")";

        List<?> obj = biz.findBySQL(sql);
        return Integer.parseInt(obj.get(0).toString());
    }

    /**
     * 获取某区域指静脉数量
     */
    private int getFingerVeinCount(Object value) {
        // Same shape again, counting bio_type '7' rows at template_no_index 1.
        String sql = "SELECT\tCOALESCE "
                + "(SUM (CASE WHEN (bio_type = '7'AND template_no_index = 1) THEN 1 ELSE 0 END),0) AS fvCount "
                + "FROM pers_biotemplate pb WHERE EXISTS ( "
                + "SELECT id FROM att_area_person aap "
                + "WHERE aap.person_id = pb.person_id AND aap.area_id = " + id + ")";

        List<?> obj = biz.findBySQL(sql);
        return Integer.parseInt(obj.get(0).toString());
    }

    /**
     * 区域的树形结构
     */
    public void getAreaTreeJson() {
        // Area visibility is decided inside biz.getAreaTree from the current user.
        AuthUser user = authInfo.getCurrentUser();
        TreeBean tree = biz.getAreaTree(user);
        printWriter(GsonUtil.toJson(tree));
    }

    /**
     * 区域面板扩展信息
     */
    public void getAreaExtendJson() {
        JSONObject jsonObject = new JSONObject();

        // Counts membership rows, so a person linked to the area once adds exactly 1.
        String sql = "select count(aap.id) from att_area_person aap where aap.area_id=" + id;
        int personNum = Integer.parseInt(biz.findBySQL(sql).get(0).toString());

        int fingerNum = getFingerCount(id);

        int faceNum = getFaceCount(id);

        int fingerVeinNum = getFingerVeinCount(id);

        jsonObject.put("personNum", personNum);
        jsonObject.put("fingerNum", fingerNum);
        jsonObject.put("faceNum", faceNum);
        jsonObject.put("fingerVeinNum", fingerVeinNum);

        // The flag is only reached after all four queries parse, so a failed query yields no
        // partial JSON.
        jsonObject.put("result", "success");

        printWriter(jsonObject);
    }
}
