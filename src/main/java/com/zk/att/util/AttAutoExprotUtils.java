/*
 * Extracts a recipient display name from an auto-export row whose first element is a type code and
 * whose second element is the value.
 */
package com.zk.att.util;

import org.apache.log4j.Logger;

public class AttAutoExprotUtils {
    private static Logger logger = Logger.getLogger(AttAutoExprotUtils.class);


    public String getRecipientName(Object[] objs) {
        String str = "";
        try {
            Integer emailType = Integer.parseInt(objs[0].toString());
            // Types 1 and 2 hold "id;name" strings and yield the second piece, so "7;Sales" gives
            // "Sales". Any other type returns the value unchanged.
            switch (emailType) {
            case 1:
                String dept = (String) objs[1];
                String[] idName = dept.split(";");
                str = idName[1];
                break;
            case 2:
                String area = (String) objs[1];
                String[] areaName = area.split(";");
                str = areaName[1];
                break;
            default:
                str = (String) objs[1];
                break;
            }

        } catch (Exception e) {
            logger.error("exception", e);
        }
        return str;
    }

}
