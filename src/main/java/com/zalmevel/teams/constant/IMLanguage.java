package com.zalmevel.teams.constant;

/**
 * Languages of the IM message templates; the name is sent to the IM engine.
 */
public enum IMLanguage {
    zh_cn, zh_tw, en_us, es_es, fr_fr, pt_pt, ar_ae, ru_ru, ja_jp, de_de, ko_kr, th_th
}
