/*
 * Checks the vouchers feature at three levels. It lays out VoucherListAdapter in a RecyclerView by
 * hand, follows the voucher count use case as the local guest changes, and runs the redeem use
 * case against a QuanolioServer started once for the class. The use cases come from the global
 * Koin. Their results are observed through test observers, and the tests assert the recorded
 * values, completions and errors.
 */
package it.quanolio.shopping.ui.vouchers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.idleUntil
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.server.QuanolioServer
import it.quanolio.shopping.ui.vouchers.list.adapter.VoucherListAdapter
import it.quanolio.shopping.util.widgets.voucher.VoucherView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class VouchersTest {
    companion object {
        val server = QuanolioServer()

        @BeforeClass @JvmStatic fun startServer() {
            server.start()
        }
    }

    private val koin get() = GlobalContext.get()

    @After fun tearDown() = stopKoin()

    @Test fun theListShowsEachVoucherAndReportsTheClickedId() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val clicked = mutableListOf<String>()
        // The first voucher has no expiry and the second has one, so the rows differ in whether a
        // date text is visible.
        val vouchers = listOf(Voucher("a", R.drawable.scan_qr, "Voucher", "Free coffee"), Voucher("b", null, "Discount", "20% off", expires = "31.12"))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = VoucherListAdapter(vouchers) { clicked += it }
            // Measuring and laying out at 480×800 by hand makes the RecyclerView create and bind
            // its rows without being attached to a window. Only rows that fit in that area become
            // children.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        val rows = (0 until list.childCount).map { list.getChildAt(it) as VoucherView }
        // Only the visible texts are kept, so a row's hidden expiry view drops out: the result is
        // [Voucher, Free coffee] and then [Discount, 20% off, 31.12].
        val texts = rows.map { row -> row.allTexts().filter { it.visibility == View.VISIBLE }.map { it.text.toString() } }
        assertEquals(listOf(listOf("Voucher", "Free coffee"), listOf("Discount", "20% off", "31.12")), texts)
        // Clicking in reverse order checks that each row reports its own voucher id rather than
        // its position.
        rows[1].performClick()
        rows[0].performClick()
        assertEquals(listOf("b", "a"), clicked)
    }

    /**
     * Collects every TextView below this view, depth first. Any view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private fun View.allTexts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }

    @Test fun theCountStartsAtZeroThenFollowsTheGuest() {
        // Subscribing before any guest is set records the starting value of 0.
        val count = koin.get<IObserveVouchersCountUseCase>()().test()
        koin.get<IGuestRepository>().setLocalGuest(Guest("g", listOf(Voucher("a"), Voucher("b"))))
        koin.get<IGuestRepository>().setLocalGuest(Guest("g", null))
        // Setting the guest twice gives 0 at the start, then 2 for two vouchers, then 0 for a
        // guest whose voucher list is null.
        count.assertValues(0, 2, 0)
    }

    @Test fun redeemingStoresTheServersGuestAndReportsItsErrors() {
        // The guest observer is subscribed first. Later, single() requires that exactly one guest
        // was emitted: the one the redeem stores.
        val guest = koin.get<IGuestRepository>().observeGuest().test()
        val redeemed = koin.get<IRedeemVoucherUseCase>()("v-1").test()
        idleUntil { redeemed.completions() == 1L }
        // After redeeming v-1, the server's guest has only v-2 left.
        assertEquals(listOf("v-2"), guest.values().single().vouchers!!.map { it.id })
        // Redeeming v-1 a second time gets a 404 from the server, which arrives as an
        // HttpException error on the observer.
        val failed = koin.get<IRedeemVoucherUseCase>()("v-1").test()
        idleUntil { failed.errorCount() == 1 }
        assertEquals(404, (failed.errors().single() as HttpException).code())
    }
}
