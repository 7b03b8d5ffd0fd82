/*
 * Runs the step that finishes a wash order. The worker fills four picture slots from the camera or
 * the gallery, and each change hands the picture list to CarWashProcessViewModel. The uploaded
 * URLs come back through pictureUrls and are written into the same Picture objects by index.
 * Submit goes ahead only when all four pictures carry http URLs: setAfterPair then sends the order
 * id with them, and a SUCCESS state finishes the activity and posts OrderChangeEvent. The live
 * button leads through the order detail's push URL and three runtime permissions to
 * LiveStreamingActivity, while a one-second RxJava timer shows the elapsed time for as long as the
 * view exists.
 */
package com.sysabex.carwashbusiness.ui.wash.process

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.event.OrderChangeEvent
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.Picture
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.model.WashPicture
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment
import com.sysabex.carwashbusiness.ui.streamlive.LiveStreamingActivity
import com.sysabex.carwashbusiness.util.EventBus
import com.sysabex.carwashbusiness.util.activity.FileCopier
import com.sysabex.carwashbusiness.util.activity.allGranted
import com.sysabex.carwashbusiness.util.activity.capturePhoto
import com.sysabex.carwashbusiness.util.activity.openPictureViewer
import com.sysabex.carwashbusiness.util.activity.pickPictures
import com.sysabex.carwashbusiness.util.activity.requestMissingPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Screen for finishing a wash: the time since the wash started, four pictures of the car after
 * the wash, the live stream, and the submit that completes the order. Children of imageContainer
 * are matched to pictures by position, as in WashProcessFragment.
 */
class CompleteWashFragment : Fragment(), BindingMarker {

    /**
     * Filled by injection before onActivityCreated uses it to build viewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: CarWashProcessViewModel
    private lateinit var rootView: View
    /**
     * Picture i is shown in child i of imageContainer. The size, from 0 to 4, decides which slot
     * empties on delete and how many pictures the gallery picker may still return.
     */
    private val pictures = LinkedList<Picture>()
    private var appointmentId = 0L
    private var startTime = 0L
    /**
     * The camera app writes the photo here. The URI is kept in the saved state, so the result can
     * still be read if the fragment is recreated while the camera is open.
     */
    private var cameraUri: Uri? = null
    /**
     * Holds the timer subscription so that onDestroyView can stop it.
     */
    private val clock = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appointmentId = arguments?.getLong("appointmentId") ?: 0L
        // Without a startTime argument, the clock counts from the moment the fragment was created.
        startTime = arguments?.getLong("startTime") ?: System.currentTimeMillis()
        cameraUri = savedInstanceState?.getParcelable("cameraUri")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("cameraUri", cameraUri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_complete_wash, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every slot starts empty, and refreshPictureViews later fills the first pictures.size
        // slots.
        for (i in 0 until imageContainer().childCount) {
            emptySlot(imageContainer().getChildAt(i))
        }
        view.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener { submit() }
        // The push address comes from starting the live stream of this order.
        view.findViewById<AppCompatButton>(R.id.liveBtn).setOnClickListener {
            // Once the id is set, the view model loads the order detail, and the appointmentDetail
            // observer below opens the stream.
            viewModel.setAppointmentId(appointmentId)
        }
        // Elapsed time since the wash started, as mm:ss, every second.
        val timeClock = view.findViewById<TextView>(R.id.timeClock)
        // The first tick comes at once and then one each second; observeOn moves the text update
        // onto the main thread.
        clock.add(Flowable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Clamped at zero, so a start time in the future shows 00:00. For example, 125
                    // s elapsed gives 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05.
                    val seconds = Math.max(0L, (System.currentTimeMillis() - startTime) / 1000)
                    timeClock.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CarWashProcessViewModel::class.java)
        viewModel.pictureUrls.observe(this, Observer { urls ->
            // Uploaded URLs come back in the order of the pictures sent.
            if (urls != null && urls.size == pictures.size) {
                // urls[i] belongs to pictures[i].
                pictures.forEachIndexed { i, picture -> picture.url = urls[i] }
            }
        })
        viewModel.picturesState.observe(this, Observer { state -> showPicturesState(state) })
        // The completeWash state (the view model names it the before state).
        viewModel.beforeState.observe(this, Observer { state ->
            val submitBtn = rootView.findViewById<AppCompatButton>(R.id.submitBtn)
            when (state?.status) {
                Status.RUNNING -> {
                    // Disabling the button while the request runs keeps the completion from being
                    // sent twice.
                    submitBtn.text = "正在结束..."
                    submitBtn.isEnabled = false
                }
                Status.SUCCESS -> {
                    // RESULT_OK tells the starting activity the order was completed, and the
                    // posted event reaches every observer of OrderChangeEvent.
                    activity?.setResult(Activity.RESULT_OK)
                    EventBus.instance.post(OrderChangeEvent())
                    activity?.finish()
                }
                Status.FAILED -> {
                    Snackbar.make(rootView, state.msg ?: "", Snackbar.LENGTH_SHORT).show()
                    submitBtn.text = "重试"
                    submitBtn.isEnabled = true
                }
                else -> {
                }
            }
        })
        viewModel.appointmentState.observe(this, Observer { state ->
            val liveBtn = rootView.findViewById<AppCompatButton>(R.id.liveBtn)
            when (state?.status) {
                // The button text shows the progress of fetching the push URL; FAILED restores the
                // label and shows the message.
                Status.RUNNING -> liveBtn.text = "获取直播地址..."
                Status.SUCCESS -> liveBtn.text = getString(R.string.to_stream_live)
                Status.FAILED -> {
                    liveBtn.text = getString(R.string.to_stream_live)
                    Toast.makeText(requireActivity(), state.msg ?: "", Toast.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        })
        viewModel.appointmentDetail.observe(this, Observer { detail ->
            if (detail?.pushFlowUrl.isNullOrBlank()) {
                Toast.makeText(requireActivity(), "直播地址获取失败!", Toast.LENGTH_SHORT).show()
            } else if (!requestMissingPermissions(LIVE_PERMISSIONS, 3)) {
                startLiveStreaming()
            }
        })
    }

    private fun startLiveStreaming() {
        // Reads the push URL from the view model's current detail, so this works from both the
        // observer and the permission callback.
        requireActivity().startActivity<LiveStreamingActivity>("pushLiveUrl" to viewModel.appointmentDetail.value?.pushFlowUrl)
    }

    /**
     * Looked up on each call rather than cached.
     */
    private fun imageContainer() = rootView.findViewById<LinearLayout>(R.id.imageContainer)

    /** A slot without a picture: the empty icon, and a tap opens the source chooser. */
    private fun emptySlot(itemView: View) {
        // Hides the delete, progress and failure marks left by a picture that used to sit in this
        // slot.
        itemView.findViewById<View>(R.id.delete).visibility = View.GONE
        itemView.findViewById<View>(R.id.imageProgress).visibility = View.GONE
        itemView.findViewById<View>(R.id.failedText).visibility = View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.image).apply {
            setImageResource(R.drawable.powercutoff_picture_icon)
            setOnClickListener { showImageSourceDialog() }
        }
    }

    private fun showImageSourceDialog() {
        // Choice 0 opens the camera with request code 1 and stores the target URI. Choice 1 asks
        // the gallery for at most the free slots, for example 3 when one picture is held.
        ItemsDialogFragment.newInstance().showItems(arrayOf("拍照", "从相册选择"), { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> cameraUri = capturePhoto(1)
                1 -> pickPictures(4 - pictures.size)
            }
        }, fragmentManager)
    }

    /** Binds each picture to the slot of its index and hands the whole list to the view model. */
    private fun refreshPictureViews() {
        pictures.forEachIndexed { index, picture ->
            val itemView = imageContainer().getChildAt(index) ?: return@forEachIndexed
            itemView.findViewById<View>(R.id.delete).apply {
                visibility = View.VISIBLE
                setOnClickListener { deletePicture(picture) }
            }
            val image = itemView.findViewById<AppCompatImageView>(R.id.image)
            // Glide shows the local uri, not the uploaded url.
            GlideApp.with(this).load(picture.uri).placeholder(R.drawable.gray_placeholder).dontTransition().into(image)
            image.setOnClickListener {
                // Tapping an uploaded picture opens the viewer. Tapping one without a URL hands
                // the list to the view model again, so that picture can be sent anew.
                if (picture.url.isNotEmpty()) {
                    // The viewer gets the uploaded URLs and starts at this picture among them.
                    val uploaded = pictures.filter { it.url.isNotEmpty() }
                    // Example: if pictures 0 and 2 are uploaded and picture 2 is tapped, the
                    // viewer gets two URLs and starts at index 1.
                    openPictureViewer(uploaded.indexOf(picture), ArrayList(uploaded.map { it.url }))
                } else {
                    viewModel.setPictures(pictures)
                }
            }
        }
        // Each add or delete ends here, so the view model always receives the full current list.
        viewModel.setPictures(pictures)
        // Submit is enabled only with exactly four pictures; submit itself still checks that they
        // are uploaded.
        rootView.findViewById<AppCompatButton>(R.id.submitBtn).isEnabled = pictures.size == 4
    }

    /** The pictures after the deleted one move up a slot, so the last slot empties. */
    private fun deletePicture(picture: Picture) {
        pictures.remove(picture)
        // Example: deleting one of four pictures leaves three, so child 3 is reset to empty and
        // the refresh rebinds children 0 to 2.
        emptySlot(imageContainer().getChildAt(pictures.size))
        refreshPictureViews()
    }

    private fun showPicturesState(state: NetworkState?) {
        pictures.forEachIndexed { i, picture ->
            val itemView = imageContainer().getChildAt(i) ?: return@forEachIndexed
            // Only pictures still without a URL show progress or failure; uploaded ones keep both
            // marks hidden.
            val blank = picture.url.isBlank()
            itemView.findViewById<View>(R.id.imageProgress).visibility =
                    if (blank && state?.status == Status.RUNNING) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.failedText).visibility =
                    if (blank && state?.status == Status.FAILED) View.VISIBLE else View.GONE
        }
        if (state?.status == Status.FAILED) {
            Snackbar.make(rootView, state.msg ?: "", Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun submit() {
        // All four pictures must be uploaded before the wash can be completed.
        if (pictures.count { it.url.startsWith("http") } < 4) {
            Snackbar.make(rootView, "请等待图片上传完成!", Snackbar.LENGTH_SHORT).show()
            return
        }
        // The order id travels with the four pictures, and the result arrives through the
        // beforeState observer.
        viewModel.setAfterPair(Pair(appointmentId, WashPicture(pictures)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 27 && data != null -> {
                data.getParcelableArrayListExtra<Uri>("intent_path")?.forEach {
                    // Each gallery URI becomes a Picture with an empty url, so it counts as not
                    // uploaded until pictureUrls fills it in.
                    pictures.add(Picture("", 0, "", it, 0L, 0))
                }
                refreshPictureViews()
            }
            // The camera result is used only on RESULT_OK; a cancelled capture adds nothing.
            requestCode == 1 && resultCode == Activity.RESULT_OK -> try {
                // The camera wrote the photo to cameraUri; a copy in the cache dir is uploaded.
                val file = File(requireContext().cacheDir, "image_${System.currentTimeMillis()}.jpg")
                FileCopier.copy(file, requireContext().contentResolver.openInputStream(cameraUri!!))
                pictures.add(Picture("", 0, "", Uri.fromFile(file), 0L, 0))
                refreshPictureViews()
            } catch (e: Exception) {
                // Any failure while copying, including a null cameraUri, ends in a toast, and no
                // picture is added.
                e.printStackTrace()
                Toast.makeText(requireContext(), "图片保存失败!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The stream opens only when every requested permission was granted.
        if (requestCode == 3 && allGranted(grantResults)) startLiveStreaming()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so it no longer writes into a destroyed view; clear leaves the composite
        // usable for a recreated view.
        clock.clear()
    }

    companion object {
        /**
         * All three are requested before LiveStreamingActivity opens.
         */
        private val LIVE_PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)

        /** The fragment reads appointmentId and startTime (ms) back in onCreate. */
        fun newInstance(appointmentId: Long, startTime: Long): Fragment {
            val fragment = CompleteWashFragment()
            fragment.arguments = Bundle().apply {
                putLong("appointmentId", appointmentId)
                putLong("startTime", startTime)
            }
            return fragment
        }
    }
}
