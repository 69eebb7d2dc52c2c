package com.zalmevel.teams.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CRM entities without a screen of their own (clue, contract, sale chance ...) open as the
 * server's pages in WebViewActivity, on the H5 host and with the user's session.
 * The page itself is the server's H5: the test ends at the intent that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmEntityPagesTest extends BackendTestCase {

    @Test
    public void otherCrmEntitiesOpenTheirServerPages() throws Exception {
        loginDemo();
        String session = SharedPreferencesUtil.getSessionId(app);
        // The pages live on the H5 host (APIConst.getHost).
        String host = APIConst.getHost(app);

        Intent clue = OpenIntentUtilty.getModuleDetailIntent(Module.clue, "77", app);
        assertEquals(WebViewActivity.class.getName(), clue.getComponent().getClassName());
        assertEquals(host + "mobile/crms/77?module=key_clue&info=view_ClueView|id_77&jsessionid=" + session,
                clue.getStringExtra("EXTRA_URL"));

        Intent chance = OpenIntentUtilty.getModuleDetailIntent(Module.saleChance, "42", app);
        assertEquals(host + "mobile/crms/42?info=view_SaleChanceView|id_42&jsessionid=" + session,
                chance.getStringExtra("EXTRA_URL"));

        Intent contract = OpenIntentUtilty.getModuleDetailIntent(Module.contract, "9", app);
        assertEquals(WebViewActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals(host + "mobile/crms/9?module=key_contract&info=view_ContractView|id_9&jsessionid=" + session,
                contract.getStringExtra("EXTRA_URL"));
    }
}
