/*
 * Describes one advanced-search condition on customer or contact records: the field it targets,
 * the label shown for it, the operator, and the value, option list, number range or date range
 * entered for it. newInstance gives a starting state. A constant from Type_Define_Customer or
 * Type_Define_Contact can then be set as the field ID, and its getDescribe resource passed to
 * setDefineName(int) for the label. The nested enums pair each constant with a string resource ID,
 * so one constant both identifies a field or operator and supplies its UI label. The class is
 * Serializable, so an instance serializes only if the objects held in its fields are serializable
 * too.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定制高级搜索条件封装
 */
public class CusAdvancedSearchEntity implements Serializable, Cloneable {

    /**
     * Fixed serial version ID, so serialized conditions stay readable across rebuilds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 5640104556313839934L;
    /**
     * Customer field the condition targets. newInstance clears both this and the contact field
     * below, and nothing here stops both from being set at once.
     */
    private Type_Define_Customer defineId;              //条件ID
    private Type_Define_Contact defineContactId;		//联系人条件ID
    /**
     * Label text for the condition. The int overload of setDefineName fills it from a string
     * resource instead of taking text directly.
     */
    private String defineName;                       //显示字段
    private DefineOperateType defineOperateType;     //条件操作
    /**
     * Comparison operator such as like, eq or range. Its getDescribe gives the resource ID for the
     * operator's label.
     */
    private OperateValue operateValue;                  //条件操作符
    /**
     * Options for choice fields. The field is null unless a caller sets it, since newInstance does
     * not create the list.
     */
    private ArrayList<CustomerFormField.OptionsBean> optionsBeans;

    /**
     * Form metadata for the field. newInstance leaves these four strings and customFieldType null.
     */
    private String formName;
    private String formType;
    private String formFiledId;
    private String typeId;
    private String customFieldType;
    private DefineValueType defineValueType;        //输入框操作
    /**
     * Free-text value for the condition. newInstance starts it as an empty string, while the plain
     * constructor leaves it null.
     */
    private String value;                           //输入框的值

    /**
     * Range bounds stay as raw strings, so nothing here parses them as numbers or checks that the
     * start is not above the end.
     */
    private String startNumber;                     // 输入值的范围的开始值
    private String endNumber;                       // 输入值的范围的结束值



    /** 该属性用于字段类型为远程的数据源 */
    private String defineTypeaheadRemote;
    /**
     * Selected entries for picker conditions, null until set. The setter stores the list passed
     * in, not a copy, so later changes to that list show through here.
     */
    private ArrayList<BaseEntity> values;   //选择器的值
    private String customerName;  //客户名称

    /**
     * newInstance sets both long bounds to -1, whereas a plain new instance has 0. Code that tests
     * for an unset bound must know how the object was made.
     */
    private long start;
    private long end;
    /**
     * Date bounds as text, kept apart from start and end. No method here converts between the two
     * forms or keeps them in step.
     */
    private String startDate;
    private String endDate;
    private String mDateWidgetFormat;

    /**
     * 构造新实例
     */
    public static CusAdvancedSearchEntity newInstance(){
        // Resets only the ID, operator, value-type, name, value, remote and customer-name fields
        // plus start and end. optionsBeans, values, the form fields, the number and date strings
        // and the widget format stay null.
        CusAdvancedSearchEntity entity = new CusAdvancedSearchEntity();
        entity.defineId = null;
        entity.defineContactId = null;
        // Text fields start empty rather than null, so reading them right after newInstance gives
        // "".
        entity.defineName = "";
        entity.defineOperateType = null;
        entity.operateValue = null;
        entity.defineValueType = null;
        entity.value = "";
        entity.defineTypeaheadRemote = "";
        entity.customerName = "";
        entity.start = -1;
        entity.end = -1;
        return entity;
    }


    public Type_Define_Customer getDefineId() {
        return defineId;
    }

    public void setDefineId(Type_Define_Customer defineId) {
        this.defineId = defineId;
    }

    public Type_Define_Contact getDefineContactId() {
        return defineContactId;
    }

    public void setDefineContactId(Type_Define_Contact defineContactId) {
        this.defineContactId = defineContactId;
    }

    public String getDefineName() {
        return defineName;
    }

    public void setDefineName(String defineName) {
        this.defineName = defineName;
    }

    /**
     * Sets the name from a string resource, such as a Type_Define_Customer label.
     */
    public void setDefineName(@android.support.annotation.StringRes int defineName) {
        // Resolves the resource at call time through the application singleton, so that instance
        // must already exist and the stored text is in the locale active at that moment. For
        // example, setDefineName(Type_Define_Customer.name.getDescribe()) stores the customer-name
        // label text, not the constant's name.
        this.defineName = com.zalmevel.teams.application.ETeamsApplication.getInstance().getString(defineName);
    }

    public DefineOperateType getDefineOperateType() {
        return defineOperateType;
    }

    public void setDefineOperateType(DefineOperateType defineOperateType) {
        this.defineOperateType = defineOperateType;
    }

    public OperateValue getOperateValue() {
        return operateValue;
    }

    public void setOperateValue(OperateValue operateValue) {
        this.operateValue = operateValue;
    }

    public DefineValueType getDefineValueType() {
        return defineValueType;
    }

    public void setDefineValueType(DefineValueType defineValueType) {
        this.defineValueType = defineValueType;
    }

    public ArrayList<CustomerFormField.OptionsBean> getOptionsBeans() {
        return optionsBeans;
    }

    public void setOptionsBeans(ArrayList<CustomerFormField.OptionsBean> optionsBeans) {
        this.optionsBeans = optionsBeans;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFormFiledId() {
        return formFiledId;
    }

    public void setFormFiledId(String formFiledId) {
        this.formFiledId = formFiledId;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getCustomFieldType() {
        return customFieldType;
    }

    public void setCustomFieldType(String customFieldType) {
        this.customFieldType = customFieldType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(String endNumber) {
        this.endNumber = endNumber;
    }

    public String getDefineTypeaheadRemote() {
        return defineTypeaheadRemote;
    }

    public void setDefineTypeaheadRemote(String defineTypeaheadRemote) {
        this.defineTypeaheadRemote = defineTypeaheadRemote;
    }

    public ArrayList<BaseEntity> getValues() {
        return values;
    }

    public void setValues(ArrayList<BaseEntity> values) {
        this.values = values;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getDateWidgetFormat() {
        return mDateWidgetFormat;
    }

    public void setDateWidgetFormat(String dateWidgetFormat) {
        this.mDateWidgetFormat = dateWidgetFormat;
    }

    /**
     * 数据类型
     *
     */
    public enum DefineValueType {
        /**
         * Value kind for the condition. Unlike the other nested enums, these constants carry no
         * label resource.
         */
        input,
        typeahead,
        date,
        employeeBrowser
    }

    /**
     * 操作符
     *
     */
    public enum OperateValue {
        /** 包含 */
        like(R.string.str_include),
        /** 不包含 */
        unlike(R.string.advance_search_not_include),
        /** 开始于 */
        begin(R.string.start_form),
        /** 结束于 */
        end(R.string.end_from),
        /** 等于 */
        eq(R.string.str_equel),
        /** 不等于 */
        neq(R.string.no_equel),
        /** 为空 */
        isnull(R.string.mainline_advance_condition_is_null),
        /** 不为空 */
        isnotnull(R.string.mainline_advance_condition_not_null),
        /** 大于 */
        gt(R.string.greater_than),
        /** 小于 */
        lt(R.string.less_than),
        /** 大于等于 */
        gte(R.string.greater_than_and_equel),
        /** 小于等于 */
        lte(R.string.less_than_and_equel),
        /** 取值范围 */
        range(R.string.take_value_range);


        /**
         * Resource ID for the operator's label, fixed per constant where it is declared.
         */
        @StringRes
        private int describe;

        private OperateValue(@StringRes int describe) {
            this.describe = describe;
        }

        /**
         * Returns the resource ID, not text. Resolve it with a Context or pass it to
         * setDefineName(int).
         */
        @StringRes
        public int getDescribe() {
            return describe;
        }
    }

    /**
     * 条件的类型
     *
     */
    public enum DefineOperateType {
        /** 字符类型 */
        string,
        /** 数组类型 */
        array,
        /** 日期类型 */
        date
    }

    /**
     * 客户定制字段Id
     *
     *
     */
    public enum Type_Define_Customer {
        /**
         * Each constant carries its label resource. Java serializes enum constants by name, so
         * renaming one breaks previously serialized conditions that hold it.
         */
        name(R.string.customer_name),//客户名称
        type(R.string.str_type),//客户类型
        status(R.string.str_status),//客户状态
        industry(R.string.str_business),//所属行业
        region(R.string.str_area),//所在地区
        address(R.string.str_address),//地址
        zip_code(R.string.str_post_code),//邮编
        telphone(R.string.str_phone),//电话
        fax(R.string.str_fax),//传真
        site(R.string.str_internet), //网址
        create_time(R.string.sort_createtime),//创建时间
        last_update_time(R.string.last_update_time),//最后更新时间
        creator(R.string.str_creator),//创建人
        manager(R.string.str_customer_manager),//客户经理
        description(R.string.note),//备注
        deletor(R.string.deletor), // 删除人
        deleteTime(R.string.delete_time); // 删除时间


        @StringRes
        private int describeString;

        private Type_Define_Customer(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }
    }
    /**
     * 联系人定制字段Id
     *
     *
     */
    public enum Type_Define_Contact {

        // 联系人姓名
        username(R.string.customer_contact_name),
        //所属客户
        customer(R.string.attach_customer),
        title(R.string.str_title),
        // 称呼
        call(R.string.str_call),
        // 电话
        telephone(R.string.str_phone),
        // 手机
        mobile(R.string.str_telephone),
        // 邮箱
        email(R.string.str_email),
        // 办公电话
        contactNumber_officeTelephone(R.string.office_phone),
        // 家庭电话
        contactNumber_homeTelephone(R.string.home_address_phone),
        // 手机
        contactNumber_mobile(R.string.str_telephone),
        // 传真
        contactNumber_fax(R.string.str_fax),
        // qq
        contactNumber_qq(R.string.str_qq),
        // 微信
        contactNumber_wechat(R.string.nav_wechat),
        // 新浪微博
        contactNumber_sinaBlog(R.string.sina_micro_blog),
        // 腾讯微博
        contactNumber_tencentBlog(R.string.tencent_blog),
        // IM账号
        contactNumber_im(R.string.str_im),
        //contactAddress：办公地址
        contactAddress_officeAddress(R.string.work_address),
        //contactAddress：家庭地址
        contactAddress_homeAddress(R.string.home_address),
        // 客户关系
        role_relation(R.string.str_contact_detail_role_relation),
        // 亲密度
        close_level(R.string.str_contact_detail_close_level),
        // 客户状态
        customerStatus(R.string.customer_status),
        // 客户类型
        customerType(R.string.customer_type),
        // 客户行业
        customerIndustry(R.string.customer_industry),
        // 客户地域
        customerRegion(R.string.customer_region),
        // 创建时间
        create_time(R.string.sort_createtime),
        // 更新时间
        update_time(R.string.sort_updatetime),
        // 性别
        sex(R.string.str_contact_detail_sex),
        // 兴趣爱好
        interest(R.string.str_contact_detail_hobby),
        // 备注
        content(R.string.str_contact_detail_content);

        /**
         * The contactNumber_ and contactAddress_ constants reuse names found in
         * Type_Contact_Information and Type_Contact_Address. These are separate enum types, so a
         * constant here never equals its same-named counterpart.
         */
        @StringRes
        private int describeString;

        private Type_Define_Contact(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }
    }


    /**
     *  联系人从属信息
     */
    public enum Type_Contact_Information{
        //联系人电话：办公电话
        contactNumber_officeTelephone(R.string.office_phone),

        //联系人电话：家庭电话
        contactNumber_homeTelephone(R.string.home_address_phone),

        //联系人电话：手机
        contactNumber_mobile(R.string.str_telephone),

        //contactNumber：传真
        contactNumber_fax(R.string.str_fax),

        //contactNumber:qq
        contactNumber_qq(R.string.str_qq),

        //contactNumber:微信
        contactNumber_wechat(R.string.app_wechat_title),

        //contactNumber：新浪微博
        contactNumber_sinaBlog(R.string.sina_micro_blog),

        //contactNumber：腾讯微博
        contactNumber_tencentBlog(R.string.tencent_blog),

        //contactNumber：IM账号
        contactNumber_im(R.string.str_im);

        /**
         * Contact-number subset with its own label resources. contactNumber_wechat points at a
         * different resource here than the same-named constant in Type_Define_Contact.
         */
        @StringRes
        private int describeString;

        private Type_Contact_Information(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }
    }

    /**
     *  联系人扩展信息---重要的日子
     */
    public enum Type_Contact_MemorialDay{
        //重要的日子：生日
        importantDay_birthday(R.string.str_birthday),

        //重要的日子：纪念日
        importantDay_remeberDay(R.string.str_memorial_day);

        /**
         * Label resources for the two important-day constants. As with the other field enums,
         * getDescribe returns the ID, not the text.
         */
        @StringRes
        private int describeString;

        private Type_Contact_MemorialDay(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }
    }

    /**
     *  联系人地址信息
     */
    public enum Type_Contact_Address{
        //contactAddress：办公地址
        contactAddress_officeAddress(R.string.work_address),
        //contactAddress：家庭地址
        contactAddress_homeAddress(R.string.home_address);

        /**
         * Office and home address constants, with the same names and resources as the matching
         * Type_Define_Contact constants but a distinct type.
         */
        @StringRes
        private int describeString;

        private Type_Contact_Address(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }
    }
}
