/*
 * Maps one row of the Room table i18n_template: a key that serves as the primary key and one
 * nullable string column for each of twelve language codes. getValue picks the text for an
 * IMLanguage value, so callers can read a localized template without naming its column.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.zalmevel.teams.constant.IMLanguage;

@Entity(tableName = "i18n_template")
public class MsgTemplateEntity {
    @PrimaryKey
    @NonNull
    public String key;

    @ColumnInfo(name = "ZH_CN")
    public String zhCn;

    @ColumnInfo(name = "ZH_TW")
    public String zhTw;

    @ColumnInfo(name = "EN_US")
    public String enUs;

    @ColumnInfo(name = "RU_RU")
    public String ruRu;

    @ColumnInfo(name = "KO_KR")
    public String koKr;

    @ColumnInfo(name = "ES_ES")
    public String esEs;

    @ColumnInfo(name = "TH_TH")
    public String thTh;

    @ColumnInfo(name = "FR_FR")
    public String frFr;

    @ColumnInfo(name = "JA_JP")
    public String jaJp;

    @ColumnInfo(name = "AR_AE")
    public String arAe;

    @ColumnInfo(name = "DE_DE")
    public String deDe;

    @ColumnInfo(name = "PT_PT")
    public String ptPt;

    /**
     * Returns the field for the given language as it is, which may be null, without falling back
     * to another language; any enum constant not listed gets zhCn, and a null lang throws
     * NullPointerException at the switch.
     */
    public String getValue(IMLanguage lang) {
        switch (lang) {
            case zh_cn:
                return this.zhCn;
            case zh_tw:
                return this.zhTw;
            case en_us:
                return this.enUs;
            case ru_ru:
                return this.ruRu;
            case ko_kr:
                return this.koKr;
            case es_es:
                return this.esEs;
            case th_th:
                return this.thTh;
            case fr_fr:
                return this.frFr;
            case ja_jp:
                return this.jaJp;
            case ar_ae:
                return this.arAe;
            case de_de:
                return this.deDe;
            case pt_pt:
                return this.ptPt;
            default:
                return this.zhCn;
        }
    }

}
