package com.zalrobex.tutarifa.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.zalrobex.tutarifa.models.Favorite;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.MutableDateTime;

/**
 * Builds the contact list with last month's most frequent numbers first, each matching contact
 * appearing once.
 */
public class LoadFavoriteContacts extends AsyncTask<Void, Void, ArrayList<Favorite>> {

	private String regionCodeFromSIM;
	private Context context;
	private OnLoadContactsActions onLoadContactsActions;

	public LoadFavoriteContacts(Context context, String regionCodeFromSIM, @NonNull OnLoadContactsActions onLoadContactsActions) {
		this.context = context;
		this.regionCodeFromSIM = regionCodeFromSIM;
		this.onLoadContactsActions = onLoadContactsActions;
	}

	public interface OnLoadContactsActions {
		void onGetContacts(ArrayList<Favorite> listContactsFree);
	}

	@Override
	protected ArrayList<Favorite> doInBackground(Void... params) {
		// traer lista completa
		ArrayList<Favorite> listFavorites = Favorite.getFavoriteListFromAndroidContacts(regionCodeFromSIM);

		MutableDateTime dateNow = new MutableDateTime();
		// One calendar month back from now. For example, 31 March becomes the last day of
		// February.
		dateNow.addMonths(-1);

		// lista de contactos con los cuales hubo más interacción el último mes
		List<Favorite> listFavoritesMostOften = Favorite.getPhoneNumbersMostOften(context, dateNow.getMillis());
		boolean foundEqual = false;
		// recorrer toda la lista de contactos
		for (int i = 0; i < listFavorites.size(); i++) {
			Favorite c = listFavorites.get(i);
			foundEqual = false;
			// recorrer lista de MostOften y buscar iguales
			for (int j = 0; j < listFavoritesMostOften.size() && !foundEqual; j++) {
				Favorite favoriteMostOften = listFavoritesMostOften.get(j);
				if (favoriteMostOften.isEquals(c)) {
					// replace so MostOften keeps the contact's data
					listFavoritesMostOften.set(j,c);
					// Each contact replaces at most one frequent entry, because the inner loop
					// stops at its first match.
					listFavorites.remove(i);
					// the next contact has moved to index i
					i--;
					foundEqual = true;
				}
			}
		}

		// agregamos los most often a los contactos free
		listFavorites.addAll(0, listFavoritesMostOften);


		return listFavorites;
	}

	@Override
	protected void onPostExecute(ArrayList<Favorite> contactsFree) {
		if (contactsFree != null) {
			onLoadContactsActions.onGetContacts(contactsFree);
		}
	}
}
