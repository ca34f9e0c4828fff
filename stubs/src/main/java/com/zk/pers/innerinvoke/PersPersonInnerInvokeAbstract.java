/* Stand-in for the platform's person-change hook base class (com.zk.pers.innerinvoke): a module
 * subclasses it to hear about person changes. The person module calls the hooks below with
 * string-keyed parameter maps, or operaPersonInfo with a hook name; retStr carries the outcome
 * of the last call ("ok", or an error code such as "400"). */
package com.zk.pers.innerinvoke;

import com.zk.pers.entity.PersPerson;

import java.util.Map;

/** 人员模块内部调用抽象类 */
public abstract class PersPersonInnerInvokeAbstract {

    protected String retStr;

    public PersPersonInnerInvokeAbstract() {
    }

    /** Runs the hook named method with params. */
    public abstract void operaPersonInfo(String method, Map<String, Object> params);

    /** A person was added or edited; map holds the module's form fields. */
    public abstract void edit(PersPerson person, Map<String, Object> map);

    /** Persons (map "ids") were marked deleted. */
    public abstract void delFakeById(Map<String, Object> map);

    /** Persons (map "ids") were deleted for good. */
    public abstract void delRealById(Map<String, Object> map);

    /** Persons (map "ids") were imported. */
    public abstract void saveImportPerson(Map<String, Object> map);

    /** Persons were set back to normal status. */
    public abstract void updateToRecoverNormal(Map<String, Object> map);

    /** Departed persons were taken back. */
    public abstract void recoverPerson(Map<String, Object> map);

    /** Persons were marked as having left. */
    public abstract void doDimissionById(Map<String, Object> map);

    /** Person rows (map "persons") were imported from a device or a file. */
    public abstract void importPersonData(Map<String, Object> params);
}
