/*
 * Holds fixed string keys for the notify form description, grouped under banner comments by the
 * item they belong to. The groups cover the form layout and its configuration, questions, answers
 * and list items. Further groups cover answer kinds such as text box, telephone, number, date and
 * time, check box and radio button lists, dropdown, photo, wheel scheme and title. The class has
 * only public static final String fields and no methods. Several constants share a value, so a
 * string alone cannot show which constant it came from.
 */
package com.dalnetix.assistance.core.notify.parser;

/**
 * No instances or state are needed. The fields are compile-time constants, so Java inlines their
 * values into code that reads them, and changing a value means recompiling that code.
 */
public class NotifyXML {
    /****************************
    *         GENERIC           *
    ****************************/
    public static final String NOTIFY_FORMLAYOUT = "FormLayout";
    public static final String NOTIFY_FORMLAYOUT_ID = "FormLayoutId";
    /**
     * Holds the same string as the question, answer and list item NextFormLayout keys below.
     * Changing one of them does not change the others.
     */
    public static final String NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT = "NextFormLayout";
    public static final String NOTIFY_FORMCONFIGURATION = "FormConfiguration";
    /**
     * Unlike most keys here this one is lower snake case. Java string equality is case-sensitive,
     * so the exact spelling matters.
     */
    public static final String NOTIFY_FORMCONFIGURATION_REFERENCE = "reference_id";
    /****************************
    *         GENERIC REQUEST    *
    ****************************/
    public static final String NOTIFY_FORMQUESTION = "FormQuestion";
    public static final String NOTIFY_FORMQUESTION_ID = "QuestionId";
    /**
     * Lower case, like defaultValue, action and formatDateTime, while most other keys start with a
     * capital.
     */
    public static final String NOTIFY_FORMQUESTION_ORDER = "order";
    public static final String NOTIFY_FORMQUESTION_REQUIRED = "ResponseRequired";
    /**
     * Same value as NOTIFY_LISTITEM_TEXT.
     */
    public static final String NOTIFY_FORMQUESTION_TEXT = "Text";
    public static final String NOTIFY_FORMQUESTION_NEXTFORMLAYOUT = "NextFormLayout";
    /****************************
    *         GENERIC ANSWER    *
    ****************************/
    public static final String NOTIFY_ANSWER = "Answer";
    public static final String NOTIFY_ANSWER_ID = "AnswerId";
    public static final String NOTIFY_ANSWER_DEFAULT_VALUE = "defaultValue";
    public static final String NOTIFY_ANSWER_ACTION = "action";
    public static final String NOTIFY_ANSWER_NEXTFORM = "NextFormLayout";
    /****************************
    * CHECKBOX & RADIO BUTTON L *
    ****************************/
    public static final String NOTIFY_LISTITEM = "ListItem";
    public static final String NOTIFY_LISTITEM_VALUE = "Value";
    public static final String NOTIFY_LISTITEM_TEXT = "Text";
    public static final String NOTIFY_LISTITEM_CHECKED = "Checked";
    public static final String NOTIFY_LISTITEM_SELECTED = "Selected";
    public static final String NOTIFY_LISTITEM_NEXTFORM = "NextFormLayout";
    /****************************
    *         TEXTBOX           *
    ****************************/
    public static final String NOTIFY_TEXTBOX = "TextBox";
    /**
     * Matches the mMaxLength field kept by TextBox.
     */
    public static final String NOTIFY_TEXTBOX_LENGTH = "MaxLength";
    /****************************
    *         TELEPHONE         *
    ****************************/
    public static final String NOTIFY_TELEPHONE = "Telephone";
    /****************************
    *         VEHICLELIST       *
    ****************************/
    public static final String NOTIFY_VEHICLELIST = "ProfileVehicleList";
    /****************************
    *         NUMBER            *
    ****************************/
    public static final String NOTIFY_NUMBER = "Number";
    /**
     * MaxValue and MinValue correspond to the Double bounds stored by Number.
     */
    public static final String NOTIFY_NUMBER_MAX = "MaxValue";
    public static final String NOTIFY_NUMBER_MIN = "MinValue";
    /****************************
    *         DATETIME          *
    ****************************/
    public static final String NOTIFY_DATETIME = "DateTime";
    /****************************
    *         DATE              *
    ****************************/
    public static final String NOTIFY_DATE = "Date";
    /****************************
    *         TIME              *
    ****************************/
    public static final String NOTIFY_TIME = "Time";
    /**
     * Sits in the time group, and Time stores this kind of value in mFormatDateTime.
     */
    public static final String NOTIFY_DATE_FORMAT_DATETIME = "formatDateTime";
    /****************************
    *         CHECKBOXLIST      *
    ****************************/
    public static final String NOTIFY_CHECKBOXLIST = "CheckBoxList";
    public static final String NOTIFY_CHECKBOX = "CheckBox";
    /****************************
    *     RADIOBUTTONLIST       *
    ****************************/
    public static final String NOTIFY_RADIOBUTTONLIST = "RadioButtonList";
    /****************************
    *     DROPDOWNLIST          *
    ****************************/
    public static final String NOTIFY_DROPDOWNLIST = "DropdownList";
    /****************************
    *     PHOTO                 *
    ****************************/
    public static final String NOTIFY_PHOTO = "Photo";
    /**
     * Corresponds to the mNumPhotos count kept by Photo.
     */
    public static final String NOTIFY_PHOTO_NUM = "NumPhotos";
    /****************************
    *     WHEEL SCHEME          *
    ****************************/
    public static final String NOTIFY_WHEEL_SCHEME = "WheelScheme";
    /****************************
    *     TITLE                 *
    ****************************/
    public static final String NOTIFY_TITLE = "Title";
}
