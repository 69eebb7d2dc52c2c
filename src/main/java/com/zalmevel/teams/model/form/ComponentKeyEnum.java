/*
 * Enumerates the widget kinds a form can contain, each tied to a string resource id that
 * getDescribe returns as its display label. The constant names match the componentKey strings
 * stored on form entities. DataTable.newInstance takes its key from
 * ComponentKeyEnum.DataTable.name(), while ColumnPanel, DateComponent and DateInterval write the
 * same text as literals. Renaming a constant therefore breaks the match with keys that were
 * already written, including those literals.
 */
package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum ComponentKeyEnum {
    /**
     * Declaration order fixes ordinal(), so inserting or reordering constants shifts the ordinal
     * of every later constant for any code that stores or compares ordinals.
     */
    Text(R.string.one_line_text),
    SerialNumber(R.string.code_view),
    TextArea(R.string.more_line_text),
    RadioBox(R.string.radio_box),
    CheckBox(R.string.check_box),
    Select(R.string.drop_text),
    ComboSelect(R.string.much_drop),
    Option(R.string.str_option),
    DateComponent(R.string.str_date),
    DateInterval(R.string.date_section),
    Money(R.string.str_money),
    NumberComponent(R.string.number_input_box),
    Department(R.string.department_select),
    Employee(R.string.yonghu_select),
    DividingLine(R.string.dividing_line),
    Paragraph(R.string.paragraph),
    ColumnPanel(R.string.list_board),
    DataTable(R.string.form_table_data),
    Email(R.string.email_box_view),
    Mobile(R.string.telephone_view),
    Phone(R.string.phone_view),
    FileComponent(R.string.attachment_upload_view),
    ImageComponent(R.string.picture_upload_view),
    Monitor(R.string.operation_control),
    Raty(R.string.str_score),
    Mainline(R.string.rele_project),
    Task(R.string.rele_task),
    Document(R.string.rele_doc),
    Workflow(R.string.rele_approve),
    DataSource(R.string.app_datasource_title),
    ContactComponent(R.string.customer_contactpeople),
    CustomerComponent(R.string.rele_customer),
    FormComponent(R.string.rele_biaoge),
    ChanceComponent(R.string.rele_saleChagne),
    ProductionComponent(R.string.rele_production),
    AgendaComponent(R.string.rele_schedule),
    ClueComponent(R.string.rele_clue),
    OrderComponent(R.string.relate_order_form),
    ImageRadioBox(R.string.picture_single_select_view),
    ImageCheckBox(R.string.picture_checkbox),
    TableLayout(R.string.form_table_view),
    ContractComponent(R.string.rele_contract),
    PositionComponent(R.string.form_map_widget),
    SignatureComponent(R.string.form_signature_widget),
    EinvoiceComponent(R.string.form_einvoice_component),
    TabControl(R.string.form_tab_component),
    IDCard(R.string.id_card_widget),
    Fold(R.string.widget_fold),
    ProgressBar(R.string.progress_bar_widget),
    SliderComponent(R.string.slider_component_title),
    ActivityComponent(R.string.widget_activity_compont),
    /**
     * Unlike every other constant, this name is lower case, so name() returns "other" and a key
     * string matches it only if it is written exactly that way.
     */
    other(R.string.new_widdget);

    /**
     * Holds a resource id, not text; a Context or Resources lookup turns it into the label for the
     * current locale.
     */
    @StringRes
    private int describe;

    ComponentKeyEnum(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }
}
