/*
 * Supplies the options menu that the main screens share and routes its two items.
 * onCreateOptionsMenu inflates the menu, and onPrepareOptionsMenu asks the subclass whether its
 * section offers Help. Preferences opens for a result, so onActivityResult can call the subclass's
 * refreshView when PreferencesActivity asks for it. Subclasses must supply the two abstract hooks.
 */
package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import ca.os.applications.EvCoder.R;

/**
 * Options menu shared by the main screens: Preferences, and Help where the section has some.
 */
public abstract class BaseActivity extends Activity
{
	/**
	 * Request code that lets onActivityResult tell the Preferences result apart from any other
	 * result.
	 */
	private static final int REQUEST_PREFERENCES = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.layout.main_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The framework calls this before the menu is shown, so Help visibility follows whichever
		// section is current at that moment.
		menu.findItem(R.id.menu_help).setVisible(isHelpAvailableForThisSection());

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_preferences:
			{
				// Opened for a result with REQUEST_PREFERENCES so that its reply comes back to
				// onActivityResult.
				startActivityForResult(new Intent(this, PreferencesActivity.class), REQUEST_PREFERENCES);
				return true;
			}
			case R.id.menu_help:
			{
				startActivity(new Intent(this, HelpActivity.class));
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// PreferencesActivity says whether a change of practice type needs this screen redrawn.
		if (requestCode == REQUEST_PREFERENCES && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("NeedToRefreshParent", false))
		{
			refreshView();
		}
	}

	protected abstract void refreshView();

	protected abstract boolean isHelpAvailableForThisSection();
}
