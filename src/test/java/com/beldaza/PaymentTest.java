/*
 * Tests of Payment replies. replyTo answers any request whose body contains "buy" with a Payment
 * reply for the given itemUid, and anything else with a plain "Ok" text. The app sends each
 * purchase outcome to the bot as a CompletePayment request and keeps outcomes it could not send in
 * the default SharedPreferences, read here through a fresh AppRepositoryImpl. PayingStore is the
 * billing service used in the test run; it cancels flows unless a test switches it to paying. The
 * last test calls mapMessages and purchaseItem directly to check the product ids and the mapping
 * from product type to SKU type.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingService;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl_Factory;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.implementations.AppRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl.BillingListener;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.view.dialogs.PurchaseServerDownDialog;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** J11: a Payment reply runs the store's purchase flow and reports its outcome to the bot. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final String TEXT = "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Ok\"}]}]";

    private static String replyTo(String body, String itemUid) {
        return body.contains("buy") ? "[{\"type\":\"Payment\",\"itemUid\":\"" + itemUid + "\"}]" : TEXT;
    }

    private static Set<String> unsentTokens() {
        // A new repository over the default preferences on each call, so every read sees what the
        // app last stored.
        return new AppRepositoryImpl(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
                .getUnsentPurchaseTokens();
    }

    @Test
    public void unpaidOutcomeIsSentAndKeptUntilTheServerTakesIt() throws Exception {
        AtomicInteger payments = new AtomicInteger();
        // The counter tracks CompletePayment requests across the whole screen session.
        ChatScreen screen = new ChatScreen(request -> {
            String body = request.getBody().clone().readUtf8();
            // The first outcome finds the server down
            return body.contains("CompletePayment") && payments.getAndIncrement() == 0 ? null : replyTo(body, "PAY99");
        }).open();
        try {
            screen.type("buy");
            String cancelled = screen.request("CompletePayment");
            // Without paying, the parent billing service's flow makes the outcome Cancelled.
            assertTrue(cancelled, cancelled.contains("\"status\":\"Cancelled\""));

            Looper.idleUntil(() -> serverDownDialog(screen) != null && serverDownDialog(screen).isShowing());
            // The unsent outcome is kept under a null token, since no purchase took place.
            assertEquals(Collections.singleton(null), unsentTokens());
            // The dialog's positive button makes the app try sending the kept outcome again.
            serverDownDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A kept outcome without a token is resent as a failed payment
            String resent = screen.request("CompletePayment");
            assertTrue(resent, resent.contains("\"status\":\"Fail\""));
            // Once the server takes the resent outcome, the stored set empties.
            Looper.idleUntil(() -> unsentTokens().isEmpty());
        } finally {
            screen.close();
        }
    }

    @Test
    public void paidPurchaseSendsItsTokenAndIsReported() throws Exception {
        ChatScreen screen = new ChatScreen(request -> replyTo(request.getBody().clone().readUtf8(), "PAY2900"));
        // Set before the screen opens; it is reset in finally because the flag is static and would
        // reach later tests.
        PayingStore.paying = true;
        try {
            screen.open().type("buy");
            String success = screen.request("CompletePayment");
            // itemUid PAY2900 is bought as SKU pay2900 of type inapp.
            assertEquals("pay2900 inapp", PayingStore.bought.getSku() + " " + PayingStore.bought.getType());
            assertTrue(success, success.contains("\"status\":\"Success\"")
                    && success.contains("\"tokenId\":\"" + PayingStore.token + "\""));
            // The purchase is also reported as the event "Payment-" plus the itemUid.
            assertTrue(YandexMetrica.getReportedEvents().contains("Payment-PAY2900"));
        } finally {
            PayingStore.paying = false;
            screen.close();
        }
    }

    @Test
    public void keptTokenIsResentWhenTheChatOpensAgain() throws Exception {
        ChatScreen screen = new ChatScreen(request -> TEXT);
        // A token is stored before the chat opens, as if an earlier send had failed.
        new AppRepositoryImpl(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
                .addUnsentPurchaseToken("token-7");
        try {
            String resent = screen.open().request("CompletePayment");
            // A kept token is resent as a Success carrying that tokenId.
            assertTrue(resent, resent.contains("\"status\":\"Success\"") && resent.contains("\"tokenId\":\"token-7\""));
            Looper.idleUntil(() -> unsentTokens().isEmpty());
        } finally {
            screen.close();
        }
    }

    @Test
    public void paymentItemsMapToStoreProducts() {
        List<String> flows = new ArrayList<>();
        // Only the billing repository is given; it records the SKU and type of each flow it is
        // asked to launch.
        VoiceBotInteractorImpl interactor = VoiceBotInteractorImpl_Factory.newVoiceBotInteractorImpl(null, null, null,
                new IBillingRepository() {
                    @Override
                    public void purchaseItem(BillingListener listener, BillingFlowParams params, Activity activity) {
                        flows.add(params.getSku() + " " + params.getType());
                    }

                    @Override
                    public void releaseResources() {
                    }
                });

        List<String> products = new ArrayList<>();
        for (ChatMessage message : interactor.mapMessages(new Gson().fromJson("[{\"type\":\"Payment\",\"itemUid\":\"PAY99\"},"
                + "{\"type\":\"Payment\",\"itemUid\":\"PAY2900\"},{\"type\":\"Payment\",\"itemUid\":\"PAY5\"}]",
                TextRecogniseResponse[].class))) {
            ChatMessageBotPayment payment = (ChatMessageBotPayment) message;
            products.add(payment.getGooglePlayProductType() + " " + payment.getGooglePlayProductId() + " "
                    + payment.getBusinessProductId());
        }
        // PAY99 becomes foreign_lessons_10, PAY2900 becomes pay2900, and any other uid becomes
        // unknown for both ids; the type is 1 in all three.
        assertEquals(Arrays.asList("1 foreign_lessons_10 PAY99", "1 pay2900 PAY2900", "1 unknown unknown"), products);

        interactor.purchaseItem(null, 1, "a", null);
        interactor.purchaseItem(null, 2, "b", null);
        // Product type 1 maps to inapp and 2 to subs; 3 throws before any flow is recorded, so
        // flows holds two entries.
        assertThrows(IllegalArgumentException.class, () -> interactor.purchaseItem(null, 3, "c", null));
        assertEquals(Arrays.asList("a inapp", "b subs"), flows);
    }

    /**
     * Returns the shown purchase-server dialog, or null while no such fragment is attached.
     */
    private static AlertDialog serverDownDialog(ChatScreen screen) {
        for (Fragment fragment : screen.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PurchaseServerDownDialog) {
                return (AlertDialog) ((PurchaseServerDownDialog) fragment).getDialog();
            }
        }
        return null;
    }

    /**
     * The store's billing service as registered for the test run (META-INF/services): unpaid as
     * its parent, unless a test sets paying; then each flow buys the item with a fresh token,
     * which it owns until consumed.
     */
    public static class PayingStore extends BillingService {
        /**
         * Static because the billing library creates the service itself, not the test; volatile so
         * writes from the test thread are seen by the billing code.
         */
        static volatile boolean paying;
        static volatile BillingFlowParams bought;
        static volatile String token;
        /**
         * The token of the last purchase that has not yet been consumed.
         */
        private static volatile String owned;

        @Override
        public void launchBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
            if (!paying) {
                super.launchBillingFlow(params, listener);
                return;
            }
            bought = params;
            // A new random token for each flow, so a test can match it against the tokenId in the
            // request.
            token = UUID.randomUUID().toString();
            owned = token;
            // The purchase is reported as OK straight away, inside launchBillingFlow, with one
            // purchase carrying the token.
            listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase(token)));
        }

        @Override
        public int consume(String purchaseToken) {
            // A consume succeeds only once, for the owned token; a second call or any other token
            // goes to the parent.
            if (paying && purchaseToken != null && purchaseToken.equals(owned)) {
                owned = null;
                return BillingClient.BillingResponse.OK;
            }
            return super.consume(purchaseToken);
        }
    }
}
