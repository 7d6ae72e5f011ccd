/*
 * Builds Contact view models for contact lists from four sources: CarrierTo associations, Favorite
 * records, frequent-call rows queried from the call table, and address-book entries. Each source
 * has its own builder. The builder validates its input, may resolve a photo URI, derives a circle
 * color resource from the phone's last character, and then passes itself to the matching Contact
 * constructor. The static parseList methods map whole lists through those builders. Contacts sort
 * by name with a locale collator and are equal when name, phone number and country code match.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.contacts_association.ItemContactAssociated;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.j256.ormlite.dao.GenericRawResults;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class Contact implements Comparator<Contact>, ItemContactAssociated{
	
	/**
	 * Caps the rows returned by getFrequentContacts through its LIMIT clause.
	 */
	public static final int MAX_FREQUENT_CONTACTS=10;

	/**
	 * Column positions in each String[] row from getFrequentContacts; position 0 holds the TOTAL
	 * count, which no builder reads.
	 */
	public static class FrequentContactsIndex{
		public static final int NAME = 1;
		public static final int COUNTRY_CODE=2;
		public static final int PHONE_NUMBER = 3;
	}
	
	private String name;
	private String phoneNumber;
	private String countryCode;
	private Carrier carrier;
	/**
	 * Selection flag for the UI; no builder sets it, and equals and hashCode ignore it.
	 */
	private boolean isSelected;
	private Uri photoUri;
	/**
	 * Holds a color resource ID picked by calculateColorCircle, not a color value.
	 */
	private int colorCircle;

	/**
	 * Maps the phone's last character to an entry of the color_photo_contact array and returns
	 * that entry's resource ID. For "600123457" the last digit 7 selects index 7. A non-digit
	 * ending such as ")" uses index 3, as does a digit past the end of the array. The phone must
	 * be non-empty, since substring(length - 1) needs at least one character.
	 */
	private static int calculateColorCircle(String phone) {
		String lastDigit;
		int index;

		TypedArray colorCircle = Contact.getColorsForContact();

		lastDigit = phone.substring(phone.length() - 1);
		if (TextUtils.isDigitsOnly(lastDigit)){
			index = Integer.parseInt(lastDigit);
		}else{
			index = 3;
		}

		// The digit has no entry in the array, so fall back to another color.
		if (index >= colorCircle.length())
			index = 3;

		// The ID is read before recycle because the TypedArray can't be used once released; the 3
		// here is only returned when the entry holds no resource.
		int resourceId = colorCircle.getResourceId(index, 3);
		colorCircle.recycle();

		return resourceId;
	}

	/**
	 * Each call obtains a new TypedArray from the application's resources; the caller owns it and
	 * must recycle it, as calculateColorCircle does.
	 */
	public static TypedArray getColorsForContact(){
		Resources resources = AppWePlan.getInstance().getResources();

		return resources.obtainTypedArray(R.array.color_photo_contact);
	}

	/**
	 * Counts rows of the call table per phone number and returns the ten numbers with the most
	 * calls first. It keeps only type 2 calls with positive real duration, a non-empty country
	 * code and a contact name other than the localized unknown-number label. Any exception is
	 * logged and yields an empty immutable list, so callers always get a list.
	 */
	public static List<String[]> getFrequentContacts() {
		List<String[]> frequents = Collections.emptyList();

		try {
			// The unknown-number label is spliced into the SQL text, so it is compared in the
			// device's current language.
			String sql = "SELECT COUNT(*) AS `TOTAL`, " +
			             "contact_name, " +
			             "country_code, " +
			             "phone " +
			             "FROM call " +
			             "WHERE type = 2 " +
			             "AND duration_real > 0 " +
			             " AND country_code != '' " +
			             "AND contact_name != '" + AppWePlan.getInstance().getString(R.string.general_unknown_number) + "' " +
			             "GROUP BY phone " +
			             "ORDER BY `TOTAL` DESC " +
			             "LIMIT " + MAX_FREQUENT_CONTACTS;

			// Each raw row is an array of strings in SELECT order: TOTAL, contact_name,
			// country_code, phone, matching FrequentContactsIndex.
			GenericRawResults<String[]> rawResults = Call.getDao().queryRaw(sql);

			frequents = rawResults.getResults();

			// getResults has already read every row into the list, so the raw results can be
			// closed before the list is returned.
			rawResults.close();
		} catch (Exception e) {
			Timber.e(e, "Error on SQL getFrequentContacts");
		}

		return frequents;
	}

	private static Uri getPhotoUriByPhoneNumber(String phone) {
		return Utils.getContactPhotoUriByPhoneNumber(AppWePlan.getInstance(), phone);
	}

	/**
	 * Builds one Contact per CarrierTo, keeping its carrier; the photo lookup runs for each item
	 * only when isLoadPhotoUri is set.
	 */
	public static List<Contact> parseListCarrierTo(List<CarrierTo> list, boolean isLoadPhotoUri){
		List<Contact> contactList = new ArrayList<>();

		for (CarrierTo carrierTo : list){
			Contact contact = new BuilderAssociated(carrierTo, isLoadPhotoUri).build();

			contactList.add(contact);
		}
		
		return contactList;
	}
	
	/**
	 * Same mapping for favorites; these contacts carry no carrier.
	 */
	public static List<Contact> parseListFavorite(List<Favorite> list, boolean isLoadPhotoUri) {
		List<Contact> contactList = new ArrayList<>();

		for (Favorite favorite : list) {
			Contact contact = new BuilderFavorite(favorite, isLoadPhotoUri).build();

			contactList.add(contact);
		}
	
		return contactList;
	}
	
	/**
	 * Expects rows shaped like getFrequentContacts output; a row with an empty name, phone or
	 * country code makes its builder throw, which aborts the whole list.
	 */
	public static List<Contact> parseListFrequentContacts(List<String[]> list) {
		List<Contact> contactList = new ArrayList<>();

		for (String[] frequent : list) {
			Contact contact = new BuilderFrequents(frequent).build();

			contactList.add(contact);
		}
			
		return contactList;
	}

	/**
	 * Only this constructor fills carrier; the other constructors leave it null.
	 */
	public Contact(BuilderAssociated builder) {
		this.name = builder.carrierTo.getContactName();
		this.phoneNumber = builder.carrierTo.getPhone();
		this.countryCode = builder.carrierTo.getCountryCode();
		this.carrier = builder.carrierTo.getCarrier();
		this.photoUri = builder.photo;
		this.colorCircle = builder.colorCircle;
	}

	public Contact(BuilderFrequents builder) {
		this.name = builder.name;
		this.phoneNumber = builder.phone;
		this.photoUri = builder.photo;
		this.colorCircle = builder.colorCircle;
		this.countryCode = builder.countryCode;
	}

	public Contact(BuilderFavorite builder){
		this.name = builder.favorite.getContactName();
		this.phoneNumber = builder.favorite.getPhone();
		this.countryCode = builder.favorite.getCountryCode();
		this.photoUri = builder.photo;
		this.colorCircle = builder.colorCircle;
	}

	public Contact(BuilderAddressBook builder) {
		this.name = builder.name;
		this.phoneNumber = builder.phoneNumber.getNumber();
		this.countryCode = builder.phoneNumber.getCountryCode();
		this.photoUri = builder.photo;
		this.colorCircle = builder.colorCircle;
	}

	/**
	 * Leaves every field unset, so the data must come through the setters.
	 */
	public Contact() {
		
	}

	@Override
	public boolean isSection() {
		return false;
	}

	/**
	 * Compares names with the default-locale Collator at PRIMARY strength, which ignores
	 * differences of case and accent, so "álvaro" and "Alvaro" compare equal.
	 */
	@Override
	public int compare(Contact contact01, Contact contact02) {
		Collator collator = Collator.getInstance();

		collator.setStrength(Collator.PRIMARY);
		
		return collator.compare(contact01.getName(), contact02.getName());
	}

	/**
	 * Two contacts are equal when name, phone number and country code all match; carrier, photo,
	 * color and selection don't count.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact))
			return false;
		else {
			Contact clone = (Contact) o;

			return name.equals(clone.name) && phoneNumber.equals(clone.phoneNumber) && countryCode.equals(clone.countryCode);
		}
	}

	/**
	 * Hashes the same three fields as equals, treating null as 0 and combining them with 31, so
	 * equal contacts get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
		result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
		return result;
	}
	
	public Carrier getCarrier() {
		return carrier;
	}

	public int getColorCircle(){
		return colorCircle;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public Uri getPhotoUri() {
		return photoUri;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public void setCarrier(Carrier carrier) {
		this.carrier = carrier;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Builder for favorites. A null favorite throws, the photo is looked up only on request, and
	 * the color always comes from the favorite's phone.
	 */
	private static class BuilderFavorite implements IBuilder<Contact>{
		private final Favorite favorite;
		private final boolean loadPhotoUri;
		private Uri photo;
		private int colorCircle;

		public BuilderFavorite(Favorite favorite, boolean loadPhotoUri){
			this.favorite = favorite;
			this.loadPhotoUri = loadPhotoUri;
		}

		private void withColorCircle(){
			colorCircle = Contact.calculateColorCircle(favorite.getPhone());
		}

		private void withPhoto(){
			this.photo = Contact.getPhotoUriByPhoneNumber(favorite.getPhone());
		}

		@Override
		public Contact build() {
			if (favorite == null)
				throw new IllegalArgumentException("Contact name can not be empty");

			if (loadPhotoUri) {
				withPhoto();
			}

			withColorCircle();

			return new Contact(this);
		}
	}

	/**
	 * Builds a contact from one frequent-contacts row, reading its fields by their
	 * FrequentContactsIndex positions.
	 */
	private static class BuilderFrequents implements IBuilder<Contact> {
		private final String[] frequents;
		private String name;
		private String phone;
		private String countryCode;
		private Uri photo;
		private int colorCircle;

		public BuilderFrequents(String[] frequents) {
			this.frequents = frequents;
		}

		private void withColorCircle(){
			colorCircle = Contact.calculateColorCircle(phone);
		}

		private void withCountryCode(String countryCode){
			if (countryCode == null || countryCode.isEmpty())
				throw new IllegalArgumentException("Frequent country code can not be empty");

			this.countryCode = countryCode;
		}
		private void withName(String name){
			if (name == null || name.isEmpty())
				throw new IllegalArgumentException("Frequent name can not be empty");

			this.name = name;
		}
		private void withPhone(String phone){
			if (phone == null || phone.isEmpty())
				throw new IllegalArgumentException("Frequent phone can not be empty");

			this.phone = phone;
		}
		private void withPhoto(){
			this.photo = Contact.getPhotoUriByPhoneNumber(phone);
		}

		@Override
		public Contact build() {
			if (frequents == null || frequents.length == 0)
				throw new IllegalArgumentException("Frequents can not be empty");

			withName(frequents[FrequentContactsIndex.NAME]);
			// The phone must be set before withPhoto and withColorCircle, which read this.phone;
			// for frequents the photo lookup always runs.
			withPhone(frequents[FrequentContactsIndex.PHONE_NUMBER]);
			withCountryCode(frequents[FrequentContactsIndex.COUNTRY_CODE]);
			withPhoto();
			withColorCircle();

			return new Contact(this);
		}
	}

	/**
	 * Public builder for address-book entries, where the caller supplies the photo URI. build
	 * throws unless the name is non-empty and both phone and photo are non-null.
	 */
	public static class BuilderAddressBook implements IBuilder<Contact>{
		private final String name;
		private final TelephoneNumber phoneNumber;
		private final Uri photo;
		private int colorCircle;

		public BuilderAddressBook(String name, TelephoneNumber phoneNumber, Uri photoUri){
			this.name = name;
			this.phoneNumber = phoneNumber;
			this.photo = photoUri;
		}

		private void withColorCircle(){
			colorCircle = Contact.calculateColorCircle(phoneNumber.getNumber());
		}

		@Override
		public Contact build() {
			if (name==null || name.isEmpty())
				throw new IllegalArgumentException("Contact name can not be empty");

			if (phoneNumber == null)
				throw new IllegalArgumentException("Contact phone can not be empty");

			if (photo == null)
				throw new IllegalArgumentException("Contact photo can not be empty");

			withColorCircle();

			return new Contact(this);
		}
	}

	/**
	 * Builder for CarrierTo associations; it follows the same flow as BuilderFavorite, and the
	 * resulting Contact also keeps the CarrierTo's carrier.
	 */
	public static class BuilderAssociated implements IBuilder<Contact>{
		private final CarrierTo carrierTo;
		private final boolean loadPhotoUri;
		private Uri photo;
		private int colorCircle;

		public BuilderAssociated(CarrierTo carrierTo, boolean loadPhotoUri){
			this.carrierTo = carrierTo;
			this.loadPhotoUri = loadPhotoUri;
		}

		private void withColorCircle(){
			colorCircle = Contact.calculateColorCircle(carrierTo.getPhone());
		}

		private void withPhoto(){
			photo = Contact.getPhotoUriByPhoneNumber(carrierTo.getPhone());
		}

		@Override
		public Contact build() {
			if (carrierTo == null)
				throw new IllegalArgumentException("Contact name can not be empty");

			if (loadPhotoUri){
				withPhoto();
			}

			withColorCircle();

			return new Contact(this);
		}
	}
}
