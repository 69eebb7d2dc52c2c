package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FloatLabel;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a team: a person without one, sent by the login form to RegisterCompanyEditActivity, taps
 * "join", finds the team by name and applies with a remark typed into the input dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTeamJobTest extends BackendTestCase {

    @Test
    public void personWithoutTeamAppliesToJoinOne() throws Exception {
        BackendStore.Tenant harbour = store.addTenant("Harbour Works");
        store.addUser(null, "13900001111", "newbie123", "Newbie");
        login("13900001111", "newbie123");
        Intent intent = new Intent(app, RegisterCompanyEditActivity.class)
                .putExtra("EXTRA_REGISTER_ACCOUNT", "13900001111").putExtra("EXTRA_REGISTER_PASSCODE", "newbie123");
        RegisterCompanyEditActivity choice = Robolectric.buildActivity(RegisterCompanyEditActivity.class, intent)
                .setup().get();
        LaidOut.tap(LaidOut.screen(choice), choice.getString(R.string.join_company));

        Intent next = shadowOf(choice).getNextStartedActivity();
        RegisterActivity search = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        EditText keywords = search.findViewById(R.id.et_search);
        keywords.setText("harbour");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(search), "Harbour Works"));
        LaidOut.tap(LaidOut.screen(search), search.getString(R.string.join_team));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((FloatLabel) dialog.findViewById(R.id.et_dialog_content)).getEditText().setText("I drive the crane");
        LaidOut.tap(LaidOut.screen(dialog.getWindow().getDecorView()), search.getString(R.string.confirm));
        await(() -> !store.applications.isEmpty());
        BackendStore.Application application = store.applications.get(0);
        assertEquals(harbour.key, application.tenantKey);
        assertEquals("apply", application.type);
        assertEquals("I drive the crane", application.remark);
    }

    /** A second search that finds no team empties the list of the first and says no such team is registered. */
    @Test
    public void searchFindingNoTeamClearsTheEarlierResults() throws Exception {
        store.addTenant("Harbour Works");
        store.addUser(null, "13900001111", "newbie123", "Newbie");
        login("13900001111", "newbie123");
        Intent intent = new Intent(app, RegisterCompanyEditActivity.class)
                .putExtra("EXTRA_REGISTER_ACCOUNT", "13900001111").putExtra("EXTRA_REGISTER_PASSCODE", "newbie123");
        RegisterCompanyEditActivity choice = Robolectric.buildActivity(RegisterCompanyEditActivity.class, intent)
                .setup().get();
        LaidOut.tap(LaidOut.screen(choice), choice.getString(R.string.join_company));

        RegisterActivity search = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        EditText keywords = search.findViewById(R.id.et_search);
        keywords.setText("harbour");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(search), "Harbour Works"));
        keywords.setText("quarry");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(search),
                search.getString(R.string.no_register_this_company_please_modify_key_or_reture))
                && !LaidOut.shows(LaidOut.screen(search), "Harbour Works"));
    }

    /** A person invited to a team accepts on the same screen; logged in again, his address book lists him beside the team. */
    @Test
    public void invitedPersonAcceptsAndIsInTheAddressBook() throws Exception {
        store.addUser(null, "13900001111", "newbie123", "Newbie");
        store.applications.add(new BackendStore.Application(store.findByAccount("demo").tenantKey, "invite",
                "13900001111", ""));
        login("13900001111", "newbie123");
        Intent intent = new Intent(app, RegisterCompanyEditActivity.class)
                .putExtra("EXTRA_REGISTER_ACCOUNT", "13900001111").putExtra("EXTRA_REGISTER_PASSCODE", "newbie123");
        RegisterCompanyEditActivity choice = Robolectric.buildActivity(RegisterCompanyEditActivity.class, intent)
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(choice), choice.getString(R.string.str_accept)));
        LaidOut.tap(LaidOut.screen(choice), choice.getString(R.string.str_accept));
        await(choice::isFinishing);

        login("13900001111", "newbie123");
        AppContainerActivity book = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, "")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(book), "Newbie") && LaidOut.shows(LaidOut.screen(book), "Demo User"));
    }
}
