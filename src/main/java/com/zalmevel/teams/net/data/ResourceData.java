package com.zalmevel.teams.net.data;

import com.zalmevel.teams.db.MsgTemplateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The texts of one i18n message template, per language, as the IM resource files give them
 * (a JSON object from template key to ResourceData).
 */
public class ResourceData {

    public String zh_cn;
    public String zh_tw;
    public String en_us;
    public String ru_ru;
    public String ko_kr;
    public String es_es;
    public String th_th;
    public String fr_fr;
    public String ja_jp;
    public String ar_ae;
    public String de_de;
    public String pt_pt;

    /**
     * One i18n_template row per key.
     */
    public static List<MsgTemplateEntity> transformData(Map<String, ResourceData> datas) {
        List<MsgTemplateEntity> templates = new ArrayList<>();
        if (datas == null) {
            return templates;
        }
        for (Map.Entry<String, ResourceData> entry : datas.entrySet()) {
            ResourceData data = entry.getValue();
            if (entry.getKey() == null || data == null) {
                continue;
            }
            MsgTemplateEntity template = new MsgTemplateEntity();
            template.key = entry.getKey();
            template.zhCn = data.zh_cn;
            template.zhTw = data.zh_tw;
            template.enUs = data.en_us;
            template.ruRu = data.ru_ru;
            template.koKr = data.ko_kr;
            template.esEs = data.es_es;
            template.thTh = data.th_th;
            template.frFr = data.fr_fr;
            template.jaJp = data.ja_jp;
            template.arAe = data.ar_ae;
            template.deDe = data.de_de;
            template.ptPt = data.pt_pt;
            templates.add(template);
        }
        return templates;
    }
}
