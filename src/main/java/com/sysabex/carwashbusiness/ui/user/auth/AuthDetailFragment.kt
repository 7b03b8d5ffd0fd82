/*
 * Shows a user's submitted authentication: name, phone, ID number, avatar, ID card photos and a
 * banner chosen by auth type. The fragment inflates its layout in onCreateView. In
 * onActivityCreated it gets AuthDetailViewModel through the injected factory, observes the network
 * state and auth data, and asks the view model to load. Each non-null UserAuth emission goes to
 * showAuthDetails, which fills the views, and tapping an image opens PictureViewActivity through
 * openImageViewer.
 */
package com.sysabex.carwashbusiness.ui.user.auth

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.model.UserAuth
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import kotlinx.android.synthetic.main.fragment_auth_details.view.*
import org.jetbrains.anko.startActivity
import javax.inject.Inject

class AuthDetailFragment : Fragment(), BindingMarker {
    /**
     * Must be injected before onActivityCreated, because obtainViewModel reads it there.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Set in onCreateView and used by every later view lookup, so it is only valid after that
     * call.
     */
    private lateinit var rootView: View
    private lateinit var viewModel: AuthDetailViewModel

    private fun obtainViewModel() =
        ViewModelProviders
            .of(this, factory)
            .get(AuthDetailViewModel::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(
            R.layout.fragment_auth_details,
            container,
            false
        )


        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        obtainViewModel()
            .apply {
                // Only FAILED states are shown, as a short toast with the message, or with empty
                // text when msg is null.
                networkState.observe(this@AuthDetailFragment, Observer {
                    if (it?.status == Status.FAILED)
                        it.msg
                            .orEmpty()
                            .run {
                                Toast
                                    .makeText(requireActivity(), this, Toast.LENGTH_SHORT)
                                    .show()
                            }
                })
                authLiveData.observe(
                    this@AuthDetailFragment,
                    Observer {
                        if (it != null) showAuthDetails(it)
                    }
                )

            }
            .apply { viewModel = this }
        // The observers are attached first, so results produced by these calls reach
        // showAuthDetails and the toast.
        viewModel.loadAuth()
        viewModel.fetchAuthDetail()


        // "0" shows the submit button with fixed waiting text, and "1" hides it. A missing
        // argument or any other value leaves the button as the layout defines it.
        arguments
            ?.getString("authState")
            ?.run {
                when (this) {
                    "0" -> {
                        rootView.submitBtn.visibility = View.VISIBLE
                        rootView.submitBtn.text = "审核中，请耐心等候..."
                    }

                    "1" -> rootView.submitBtn.visibility = View.GONE

                }
            }


    }

    /**
     * The action bar title depends only on type: "1" gets one label and any other value, including
     * null, gets the other. The cast assumes the host is an AppCompatActivity.
     */
    private fun showAuthDetails(it: UserAuth) {
        (activity as AppCompatActivity).supportActionBar?.title =
            if (it.type == "1") "专员认证" else "兼职认证"

        GlideApp
            .with(rootView.context)
            .load(it.picture)
            .noCache()
            .into(rootView.personAvatar)

        rootView.personAvatar
            .setOnClickListener { _ ->
                if (it.picture.orEmpty().startsWith("http"))
                    openImageViewer(arrayListOf(it.picture.orEmpty()), 0)
            }

        rootView.nameTv.text = it.realName
        rootView.phoneTv.text = it.contactPhone
        rootView.idCardTv.text = it.idcard

        val images = arrayListOf(
            it.idcardPositive,
            it.idcardOpposite
        )
        // Null or non-http entries are dropped before indexing, so the slots shift. If only the
        // back photo is valid, it goes into child 0 and opens the viewer at index 0 of a one-item
        // list. The container is expected to hold one child, each with an image view, for every
        // photo shown.
        images
            .filter { it?.startsWith("http", true) ?: false }
            .let { shown -> shown.forEachIndexed { i, item ->
                rootView.idCardImageContainer
                    .getChildAt(i)
                    .apply { setOnClickListener { openImageViewer(ArrayList(shown), i) } }
                    .apply {
                        GlideApp
                            .with(rootView.context)
                            .load(item)
                            .placeholder(R.drawable.gray_placeholder)
                            .dontTransition()
                            .into(findViewById<AppCompatImageView>(R.id.image))
                    }
            } }

        // Types "1" and "2" each get their own banner, and any other value, including null, falls
        // back to a third drawable.
        rootView.bannerImage.setImageResource(
            when (it.type) {
                "1" -> R.drawable.addimage_bg
                "2" -> R.drawable.part_timeaddimage_bg
                else -> R.drawable.experts_auth
            }
        )
    }

    /**
     * Passes the URL list and the starting position as "imageUrl" and "imageIndex" extras, and the
     * activity must read these same keys.
     */
    private fun openImageViewer(imageUrls: ArrayList<String?>, index: Int) {
        requireActivity()
            .startActivity<PictureViewActivity>(
                "imageIndex" to index,
                "imageUrl" to imageUrls
            )
    }

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
