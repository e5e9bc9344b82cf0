/*
 * Supplies profile data for the assistance library. Saving writes a fixed set of four profile
 * fields, and the values are exposed as numbered case fields, as column getters, and as a sentinel
 * key taken from the selected vehicle's plate. getXMLCase builds a case document with one language
 * section per ISO code. It switches the app resources' locale so that each field label is resolved
 * in that language, then restores the locale and returns the document escaped as text.
 */
package com.valvivik.ski360.axa;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalnetix.assistance.core.base.DefaultUserAdapter;
import com.dalnetix.assistance.core.sentinel.commons.CaseField;
import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.utils.DateUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.valvivik.ski360.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmartUserAdapter  extends DefaultUserAdapter {

    /**
     * Profile keys that the controller also reads when it builds user information.
     */
    public final static String USER_PROFILE_POLICY_HOLDER = "user.profile.data.policy_holder";
    public final static String USER_PROFILE_PHONE_CONTACT = "user.profile.data.phone_contact";

	public SmartUserAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean isValid(View view) {

		// Every view is accepted, so saveUserProfile always writes the profile and returns true.
		boolean isValidated = true;

		return isValidated;
	}

	@Override
	public void loadUserProfile(View view) {

		// The view is not read; only the stored fields are reloaded.
		userProfile.recovery();

		return;
	}

	@Override
	public boolean saveUserProfile(View view) {
		// Unused view instance. It needs to implement.
		boolean value = false;

		if (isValid(view)) {
			// The profile is emptied before the fields are added, and then committed as one set of
			// four.
			userProfile.clear();

            String vehicleSelected = "956333Example";
            userProfile.add(new UserField(USER_PROFILE_POLICY_HOLDER,
					R.string.layout_profile_text_policy_holder, vehicleSelected));

			userProfile.add(new UserField(USER_PROFILE_PHONE_CONTACT,
					R.string.layout_profile_text_contact, "Pat Sample"));

			userProfile.add(new UserField(
					"user.profile.data.allow_location",
                    R.string.layout_profile_text_allow_location, "true"));

			// Stored with an empty value; case fields and columns take the plate from
			// getPlateNumberOfVehicleSelected instead.
			userProfile.add(new UserField(
					"user.profile.data.vehicle.selected",
					R.string.layout_profile_text_vehicle, ""));


			userProfile.commit();

			DebugLog.log("PROFILE SAVED");
			value = true;

		}else{
			DebugLog.log("IS NOT VALID");
		}

		return value;
	}

	
	@Override
	public List<CaseField> getCaseFields(String languageCode) {
		UserField userField;

		//list of positions.
		String[] listPreferences = {
				USER_PROFILE_POLICY_HOLDER,
				USER_PROFILE_PHONE_CONTACT
		};

		userProfile.recovery();

		List<CaseField> listCaseFields = new ArrayList<CaseField>();

		// Attribute ids follow array positions: policy holder is 0 and phone contact is 1. A
		// missing field is skipped without shifting later ids.
		for (int i = 0; i < listPreferences.length ; i++ ) {
			userField = userProfile.getByKey(listPreferences[i]);
			if (userField != null){
				listCaseFields.add( new CaseField(userField.getRealString(getContext()), i, userField.getValue()));
			}

		}

		userField = userProfile.getByKey("user.profile.data.vehicle.selected");
		if (userField != null){
			String currentPlateNumberSelected =  getPlateNumberOfVehicleSelected();
			if (currentPlateNumberSelected != null){
				// The vehicle gets id length + 1, that is 2 + 1 = 3, so id 2 never appears; this
				// field is added only when a plate is selected.
				listCaseFields.add(new CaseField(userField.getRealString(getContext()), listPreferences.length + 1, currentPlateNumberSelected));
			}

		}

		return listCaseFields;
	}

	@Override
	public String getXMLCase(String xmlResponseQuestion) {

		
		String[] listdataCode=Languages.getISOLanguage();

		int count = listdataCode.length;
		String code;
			
		StringBuilder xml = new StringBuilder();
		xml.append("<xmlCase version=\"1.0\">");
			xml.append("<phone>");
				xml.append("<imei></imei>");
				// The phone-contact field must be in the profile; its value is inserted as it is.
				xml.append("<phonecontact>" + userProfile.getByKey(USER_PROFILE_PHONE_CONTACT).getValue() + "</phonecontact>");
			xml.append("</phone>");
			// The caller's question XML is spliced in unchanged between the phone section and the
			// user description.
			xml.append(xmlResponseQuestion);    
			xml.append("<userdescription>");
				xml.append("<userdata>");

				DisplayMetrics dm ;
				Configuration conf ;
				Resources res;
				Locale backup;
				
				res = getContext().getResources();
				dm = res.getDisplayMetrics();
				conf = res.getConfiguration();
				// The current locale is kept so that it can be put back after the per-language
				// loop changes it.
				backup = conf.locale;


				for (int i = 0; i < count; i++) {
					code =listdataCode[i].trim();
					xml.append("<language code=\"" + code + "\">");

					// Field labels are resolved in each language in turn
					conf.locale = new Locale(code);
					// updateConfiguration applies the locale to the shared Resources, so
					// getRealString inside getCaseFields returns labels in that language. With
					// codes "fr" and "en", the document would get two sections whose field names
					// differ in language while their values match.
					res.updateConfiguration(conf, dm);	
			
					List<CaseField> list = getCaseFields(code);
					
					for (CaseField caseField : list) {
						xml.append("<field name=\"" +  caseField.getName() +"\" " + "attributeid=\"" +  caseField.getAttributeid() +"\">" +  caseField.getText() + "</field>");
					}
					        
					xml.append("</language>");

				}

				xml.append("</userdata>");				
			xml.append("</userdescription>");
		xml.append("</xmlCase>");

		// Restores the saved locale so the app does not keep the language of the last loop pass.
		conf.locale = backup;
		res.updateConfiguration(conf, dm);
		
		// The whole document is escaped and returned as text, for example "<phone>" becomes
		// "&lt;phone&gt;". Ampersands are left unchanged.
		return normalizeXML(xml.toString());
	}

	/*
	 * Device Fields Description
	 * column02 - Client phone number.
	 * column03 - Policy holder.
	 * column04 - Empty.
	 * column05 - Vehicle plate number selected.
	 * column07 - UNUSED.
	 * column08 - Current date and time (GMT).
	 * column09 - Device brand.
	 * column10 - Device OS version.
	 */

	@Override
	public String getColumn02() {
		// Column getters read the profile without recovering it first; getByKey must find the
		// field.
		return userProfile.getByKey(USER_PROFILE_PHONE_CONTACT).getValue();
	}

	@Override
	public String getColumn03() {
		return userProfile.getByKey(USER_PROFILE_POLICY_HOLDER).getValue();
	}

	@Override
	public String getColumn04() {
		return "";
	}

	@Override
	public String getColumn05() {
		return getPlateNumberOfVehicleSelected();
	}

	@Override
	public String getColumn07() {
		return null;
	}

	@Override
	public String getColumn08() {
		return DateUtils.getCurrentTimeStampInGMT();
	}

	@Override
	public String getColumn09() {
		return Build.BRAND;
	}

	@Override
	public String getColumn10() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getSentinelKey() {
		// Same value as column 05. The controller also sends it as the registration number when it
		// creates the device record.
		return getPlateNumberOfVehicleSelected();
	}

	private String normalizeXML(String xml) {
        String xmlNormalize = xml;
		// replaceAll treats its first argument as a regex, but "<", ">" and "€" have no special
		// meaning, so each is replaced literally; for example "<a>€" becomes "&lt;a&gt;&#8364;".
		xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
		xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
		xmlNormalize = xmlNormalize.replaceAll("€", "&#8364;");
		return  xmlNormalize;
	}
}
