package com.jalvetro.helpers.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.jalvetro.acadia.R;

/**
 * The account that the content sync runs under.
 */
public class AuthenticationHelper {

	/**
	 * Adds the sync account, or finds it when it is already there. Null when it can't be added.
	 */
	public static Account CreateSyncAccount(Context context) {
		Account account = new Account(context.getString(R.string.app_name), context.getString(R.string.sync_account_type));
		AccountManager accountManager = AccountManager.get(context);
		try {
			for (Account existing : accountManager.getAccountsByType(account.type)) {
				if (existing.equals(account)) {
					return existing;
				}
			}
			return accountManager.addAccountExplicitly(account, null, null) ? account : null;
		} catch (SecurityException e) {
			return null;
		}
	}
}
