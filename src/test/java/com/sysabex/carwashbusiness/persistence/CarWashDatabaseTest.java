/*
 * Exercises the app database's DAOs on the database held by the application object. Rows are
 * written with insert, read back as the first value of each DAO's loadAll stream, and removed by
 * id or all at once. Every DAO call runs inside offMain, which runs the block off the main thread
 * and returns its result. The last test keeps a loadAll subscription open to check that a later
 * insert and a later deleteAll each bring a fresh list.
 */
package com.sysabex.carwashbusiness.persistence;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarWashDatabaseTest {

    @Test
    public void bankCardsAreStoredReadBackAndDeletedById() throws Exception {
        BankCardDao dao = app().getDatabase().getBankCardDao();
        BankCard card = new BankCard();
        card.setBankAccountId(7);
        card.setBankAccount("6222 0000 1111 2222");
        card.setCarType("储蓄卡");
        // The assertions below expect exactly this one card, so the card table must be empty when
        // the test starts.
        List<BankCard> cards = offMain(() -> {
            dao.insert(card);
            return dao.loadAll().blockingFirst();
        });
        assertEquals(1, cards.size());
        assertEquals("6222 0000 1111 2222", cards.get(0).getBankAccount());
        assertEquals("储蓄卡", cards.get(0).getCarType());

        // deleteById takes the bank account id set above, 7, so the same read must now come back
        // empty.
        assertTrue(offMain(() -> {
            dao.deleteById(7);
            return dao.loadAll().blockingFirst();
        }).isEmpty());
    }

    @Test
    public void contactsAndAuthRowsKeepTheirIds() throws Exception {
        CarWashDatabase db = app().getDatabase();
        // The contact takes its id, 3, from the constructor, and the read below expects that same
        // id back rather than one chosen by the database.
        Contact contact = new Contact(3, "1", "400-000-0000", "客服电话", 0L);
        UserAuth auth = new UserAuth();
        auth.setId(9);
        auth.setRealName("张伟");
        offMain(() -> {
            db.getContactDao().insert(contact);
            db.getUserAuthDao().insert(auth);
            return null;
        });
        assertEquals(3, offMain(() -> db.getContactDao().loadAll().blockingFirst()).get(0).getId());
        assertEquals("张伟", offMain(() -> db.getUserAuthDao().loadAll().blockingFirst()).get(0).getRealName());
    }

    @Test
    public void userFlowableEmitsAgainAfterAWrite() throws Exception {
        UserInfoDao dao = app().getDatabase().getUserDao();
        // A copy-on-write list, because emissions are added on an io thread while the test thread
        // polls the size and reads the last entry.
        List<List<UserInfo>> emissions = new CopyOnWriteArrayList<>();
        Disposable subscription = dao.loadAll().subscribeOn(Schedulers.io()).subscribe(emissions::add);
        await("the first emission", () -> emissions.size() == 1);

        UserInfo user = new UserInfo(10001, "13800000001", "张师傅", 30.27, 120.15, null, "13800000001", null,
                "1", 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, null, "0");
        offMain(() -> {
            dao.insert(user);
            return null;
        });
        // The wait also requires the latest list to hold one row, so a second emission that does
        // not yet show the insert cannot pass the check.
        await("an emission after the insert", () -> emissions.size() >= 2
                && emissions.get(emissions.size() - 1).size() == 1);
        assertEquals("张师傅", emissions.get(emissions.size() - 1).get(0).getNickname());

        offMain(() -> {
            dao.deleteAll();
            return null;
        });
        await("an emission after the delete", () -> emissions.get(emissions.size() - 1).isEmpty());
        // Disposing ends the io subscription, so it stops collecting once the test is done.
        subscription.dispose();
    }
}
