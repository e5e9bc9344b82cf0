/*
 * Registers the device with a remote assistance service and raises emergency-call incidents from a
 * confirmation dialog. The constructor wires a SmartUserAdapter for profile data and a config
 * object, and installs that config in the shared PropertiesHolder. registerAppOnSentinel checks
 * the network, saves the profile, reads the GCM registration id, builds user information and posts
 * a device record; a "0" result marks the profile as saved. eCall stores the chosen vehicle key,
 * asks for confirmation, posts an incident when position, network and saved profile allow it, and
 * then dials the assistance line.
 */
package com.valvivik.ski360.axa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.client.AddIncidentClient;
import com.dalnetix.assistance.core.client.CreateDeviceClient;
import com.dalnetix.assistance.core.commons.ArrayOfDeviceAttribute;
import com.dalnetix.assistance.core.commons.ArrayOfPerson;
import com.dalnetix.assistance.core.commons.Device;
import com.dalnetix.assistance.core.commons.DeviceAttribute;
import com.dalnetix.assistance.core.commons.DeviceAttributeBuilder;
import com.dalnetix.assistance.core.commons.DeviceBuilder;
import com.dalnetix.assistance.core.commons.Person;
import com.dalnetix.assistance.core.commons.PersonBuilder;
import com.dalnetix.assistance.core.commons.UserInformation;
import com.dalnetix.assistance.core.commons.UserInformationBuilder;
import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvivik.ski360.R;

public class AXASmartController {

	/**
	 * Built by initUserData and read by getDevice; it stays null until registerAppOnSentinel has
	 * found a registration id.
	 */
	private UserInformation mUserInformation;

	private Context context;
	private AXAConfig mAXAConfig;
	private IUserAdapter mUserAdapter;
	// loopj reaches a handler only through a weak reference: kept here until the answer is handled
	private AsyncHttpResponseHandler mCreateDeviceHandler;

	public AXASmartController(Context context) {
		this.context = context;
		mUserAdapter = new SmartUserAdapter(context); 
		mAXAConfig = new AXASmartConfig(context);
		// Each new controller replaces the configuration held by the PropertiesHolder singleton
		// with its own.
		PropertiesHolder.getInstance().setConfiguration(mAXAConfig);
	}

	public void registerAppOnSentinel() {
		if (isNetworkConnected(context)) {

			// With SmartUserAdapter, saveUserProfile ignores the null view, rewrites the profile
			// fields and returns true, so this step refills the profile that initUserData reads
			// next.
			if (mUserAdapter.saveUserProfile(null)) {

				String mTokenDevice = GCMRegistrar
						.getRegistrationId(context);

				// GCM gives an empty string while the app has no push registration; without a
				// token no device record is sent, and nothing here retries later.
				if (mTokenDevice != null && !"".equals(mTokenDevice)) {

					DebugLog.log("We have TokenDevice");
					// initUserData must run first, because getDevice copies mUserInformation into
					// the device record and would otherwise send null or stale data.
					initUserData();
					doCreateDevice();
				} else {
					DebugLog.log("We dont have TokenDevice");
				}
			}

		} else {
			DebugLog.log("We can't register app");
		}
	}
	
	public void eCall(String token) {
		// The device's last known position, from any provider. Without a fix or without the
		// location grant it stays null, and the dialog then asks for the location.
		Location location = null;
		try {
			location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (SecurityException e) {
			// No grant: no position
		}
		eCall(token, location);
	}

	public void eCall(final String sentinelKey, final Location location) {
               
		// The key is stored before the dialog appears, so it is kept even if the user answers No.
		mUserAdapter.saveCurrentVehicleSelected(sentinelKey);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Souhaitez-vous être mis en relation avec chargé d'assistance ?")
		.setTitle("Assistance AXA")
		.setCancelable(true)
				.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Checks run in this order: location, then network, then a saved profile
						// with location allowed. The first one that fails picks the toast, and the
						// incident is posted only when all of them pass.
						if (location != null) {
						if (isNetworkConnected(context)) {

							// The create-device handler calls markAsSaved only on a "0" result; in
							// this code that is the only place where the profile is marked saved.
							if (mUserAdapter.isSaved()
									&& mUserAdapter.isAllowLocation()) {

								AppInfo appInfo = SentinelGenerator
										.generateAppInfo(mAXAConfig);
								// The incident carries the vehicle key given to eCall and the
								// position captured before the dialog opened, not a fresh fix.
								UserInfo userInfo = SentinelGenerator
										.generateUserInfo(sentinelKey, location);
								KyrosInfo kyrosInfo = SentinelGenerator
										.generateKyrosEcallInfo(
												context,
												mUserAdapter,
												R.string.layout_assistance_button_assistance_ecall,
												mAXAConfig.getLanguages());

								// A fresh handler instance that no field holds; its callbacks only
								// log.
								AddIncidentClient.post(mAXAConfig, appInfo,
										userInfo, kyrosInfo,
										new ECallAsyncHttpResponseHandler());

							} else {
                                Toast.makeText(context, "Entrez vos infos de profile", Toast.LENGTH_LONG).show();
							}

						} else {
                            Toast.makeText(context, "Internet requis", Toast.LENGTH_LONG).show();
						}
					} else {
                            Toast.makeText(context, "Localisation requise", Toast.LENGTH_LONG).show();
					}
						// The assistance line is called whether or not the incident was posted
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01 23 45 67 89"));
						context.startActivity(intent);
					}
				})
				.setNegativeButton("Non", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertecall = builder.create();
		alertecall.show();

	}

	/**
	 * Returns true only when an active network exists and is fully connected. A network that is
	 * still connecting gives false, and so does having no network.
	 */
	private boolean isNetworkConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) { // There are no active networks.
			return false;
		} else {
			if (ni.isConnectedOrConnecting()) {
				// We do have connection
				return ni.isConnected();
			} else { // We do not have connection
				return false;
			}
		}
	}

	private void initUserData() {
		// The getByKey(...).getValue() calls below need both profile fields to be present;
		// registerAppOnSentinel ensures this by saving the profile just before.
		UserProfile mUserProfile = mUserAdapter.getUserProfile();

		// One person, named only by the policy-holder value with an empty last name and surname,
		// serves as owner, fleet manager and sole driver.
		Person mPerson = new PersonBuilder()
				.setFirstName(mUserProfile.getByKey(SmartUserAdapter.USER_PROFILE_POLICY_HOLDER).getValue())
				.setLastName("").setSurName("").createPerson();

		ArrayOfPerson mDrivers = new ArrayOfPerson();
		mDrivers.addPerson(mPerson);

		UserInformationBuilder mUserInformationBuilder = new UserInformationBuilder();

		mUserInformationBuilder.setPhoneNumber(mUserProfile.getByKey(SmartUserAdapter.USER_PROFILE_PHONE_CONTACT).getValue());

		// With SmartUserAdapter this is the plate number of the selected vehicle.
		mUserInformationBuilder.setRegistrationNumber(mUserAdapter
				.getSentinelKey());

		mUserInformationBuilder.setOwner(mPerson);

		mUserInformationBuilder.setFleetManager(mPerson);

		mUserInformationBuilder.setDrivers(mDrivers);
        mUserInformation = mUserInformationBuilder.createUserInformation();
    }

	private Device getDevice() {
		// The IMEI identifies the device both on the record and on its language attribute.
		String idImei = AndroidUtils.getIMEINumber(context);
		String tokenDevice = GCMRegistrar.getRegistrationId(context);
		// The language code of the current UI locale, for example "fr" for a French locale, is
		// sent as the LANGUAGE_CODE attribute.
		String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();

		ArrayOfDeviceAttribute mDeviceAttributes = new ArrayOfDeviceAttribute();
		DeviceAttributeBuilder mDeviceAttributesBuilder = new DeviceAttributeBuilder();

		DeviceAttribute mAttribute = mDeviceAttributesBuilder
				.setDeviceUniqueIdentifier(idImei).setKey("LANGUAGE_CODE")
				.setValue(currentLanguage).createDeviceAttribute();

		mDeviceAttributes.addDeviceAttribute(mAttribute);

		DeviceBuilder mDeviceBuilder = new DeviceBuilder();
		mDeviceBuilder.setBrand(Build.BRAND);
		mDeviceBuilder.setCountryId(mAXAConfig.getAppCountryUi());
		mDeviceBuilder.setDeviceAttributes(mDeviceAttributes);
		mDeviceBuilder.setDeviceUniqueIdentifier(idImei);
		mDeviceBuilder.setModel(Build.MODEL);
		mDeviceBuilder.setOs(Build.VERSION.RELEASE);
		mDeviceBuilder.setTokenDevice(tokenDevice);
		mDeviceBuilder.setUserInformation(mUserInformation);
		mDeviceBuilder.setVersionId(mAXAConfig.getAppVersionUi());

		return mDeviceBuilder.createDevice();
	}

	private void doCreateDevice() {
		Device mDevice = getDevice();
		CreateDeviceClient.post(mAXAConfig, mDevice,
				mCreateDeviceHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						DebugLog.log("onStart");

					}

					@Override
					public void onSuccess(String message) {
						super.onSuccess(message);
						DebugLog.log("onSuccess():" + message);

						// The result is cut out from between the tags. For
						// "<CreateDeviceResult>0</CreateDeviceResult>", the start index moves past
						// the 20-character opening tag and response becomes "0".
						if (message.indexOf("<CreateDeviceResult>") != -1) {
							String response = message
									.substring(
											message.indexOf("<CreateDeviceResult>")
													+ "<CreateDeviceResult>"
															.length(),
											message.indexOf("</CreateDeviceResult>"));

							// Any other value, or a response without the tag, leaves the profile
							// unsaved, so eCall does not post incidents.
							if (response.equals("0")) {
								// SUCCESFULL
								mUserAdapter.markAsSaved();
							}
						}

					}

					@Override
					public void onFailure(Throwable error, String message) {
						super.onFailure(error, message);
						DebugLog.log("onFailure():" + error.getMessage());

					}

					@Override
					public void onFinish() {
						super.onFinish();
						DebugLog.log("onFinish()");

					}

				});
	}

	/**
	 * This member class shadows the top-level class of the same name, so it is the one eCall
	 * instantiates; it only logs each stage.
	 */
	private class ECallAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			DebugLog.log("onStart");
		}

		@Override
		public void onSuccess(String message) {
			super.onSuccess(message);
			DebugLog.log("onSuccess():" + message);
		}

		@Override
		public void onFailure(Throwable error, String message) {
			super.onFailure(error, message);
			DebugLog.log("onFailure():" + error.getMessage());
		}

		@Override
		public void onFinish() {
			super.onFinish();
			DebugLog.log("onFinish()");
		}

	}
}
