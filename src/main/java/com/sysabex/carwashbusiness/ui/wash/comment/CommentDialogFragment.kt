/*
 * Shows a dialog where the user rates an appointment, picks labels and writes a comment, then
 * submits it through CommentViewModel. newInstance stores the appointment and user IDs in the
 * arguments, and the submit click reads them back. onViewCreated wires the click handlers, then
 * observes the view model's network state and labels and asks it to load labels. Label selections
 * are written onto the Label objects the view model holds, and submit collects the selected ones
 * from there. On success the dialog calls submitListener and dismisses itself.
 */
package com.sysabex.carwashbusiness.ui.wash.comment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatRatingBar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.model.Comment
import com.sysabex.carwashbusiness.model.Label
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.FlowLayout
import com.sysabex.carwashbusiness.ui.components.TagAdapter
import com.sysabex.carwashbusiness.ui.components.TagFlowLayout
import javax.inject.Inject

class CommentDialogFragment : DialogFragment(), BindingMarker {

    /**
     * createViewModel uses this, so it must be injected before onViewCreated runs or the lateinit
     * access throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory


    private lateinit var rootView: View
    /**
     * Called when a submission succeeds; it must be assigned before then or the lateinit access
     * throws.
     */
    lateinit var submitListener: () -> Unit

    /**
     * Set inside observeViewModel; the submit handler reads it only when clicked, which is after
     * it has been set.
     */
    private lateinit var viewModel: CommentViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs here, before the dialog is created, to remove the title and apply the
        // CommonDialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.sysabex.carwashbusiness.R.style.CommonDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before viewModel is set, which works because the submit handler
        // reads viewModel only at click time.
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        createViewModel().apply {
            // These observers use the fragment itself as lifecycle owner. While the request is
            // RUNNING, the submit button is disabled and relabelled so it can't be pressed again.
            networkState.observe(this@CommentDialogFragment, Observer {
                it?.run {
                    when (status) {
                        Status.RUNNING -> {
                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                text = "提交评价中..."
                            }
                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                isEnabled = false
                            }
                        }
                        Status.FAILED -> {
                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                text = "提交评价"
                            }
                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                isEnabled = true
                            }
                            // A null message shows an empty toast.
                            Toast.makeText(requireActivity(), msg ?: "", Toast.LENGTH_SHORT).show()
                        }
                        Status.SUCCESS -> {
                            Toast.makeText(requireActivity(), "评价成功", Toast.LENGTH_SHORT).show()
                            // After dismiss, the button's text and enabled state are set back to
                            // their state before any submit.
                            submitListener()
                            dismiss()

                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                text = "提交评价"
                            }
                            rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
                                isEnabled = true
                            }
                        }
                    }
                }
            })

            labels.observe(this@CommentDialogFragment, Observer {
                renderLabels(it)
            })

            // Stored before loadLabels is called.
            viewModel = this
        }
        viewModel.loadLabels()
    }

    /**
     * Rebuilds the tag adapter and the selection listener each time labels change. Both use the
     * list delivered by the view model's LiveData, so selections made in the grid land on
     * viewModel.labels.value.
     */
    private fun renderLabels(labels: List<Label>?) {
        rootView.findViewById<TagFlowLayout>(R.id.tagsGrid).apply {
            adapter = object : TagAdapter<Label>(
                labels
            ) {
                override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                    return (layoutInflater.inflate(R.layout.tag_item, parent, false) as TextView)
                        .apply {
                            text = t?.name
                        }
                }
            }

        }

        rootView.findViewById<TagFlowLayout>(R.id.tagsGrid).setOnSelectListener(
            LabelSelectListener(labels)
        )
    }

    private class LabelSelectListener(private val labels: List<Label>?) :
        TagFlowLayout.OnTagSelectListener {
        /**
         * Each callback first clears every flag, then marks the positions in selectPosSet, so the
         * flags always match the latest selection: a set of {0, 2} leaves only labels 0 and 2
         * selected. A null set leaves every label unselected.
         */
        override fun onSelected(selectPosSet: MutableSet<Int>?) {
            labels?.forEach {
                it.select = false
            }
            selectPosSet?.forEach {
                labels?.get(it)?.select = true
            }
        }
    }


    private fun setupListeners() {
        rootView.findViewById<AppCompatButton>(R.id.commentSubmit).apply {
            setOnClickListener {
                // Both IDs come from the bundle built in newInstance. Without arguments they are
                // null, and Bundle returns 0 for a missing key.
                val appointId = arguments?.getLong("appointmentId")
                val userId = arguments?.getInt("userId")

                // Selected label IDs and names are each joined with commas, so labels 3 and 7 give
                // "3,7". No selection, or no labels at all, gives an empty string, and a null name
                // adds an empty entry.
                val labelIds = viewModel.labels.value?.filter {
                    it.select
                }?.joinToString(separator = ",") {
                    it.id.toString()
                } ?: ""

                val labelsFiler = viewModel.labels.value?.filter {
                    it.select
                }?.joinToString(separator = ",") {
                    it.name ?: ""
                } ?: ""

                val content = rootView.findViewById<AppCompatEditText>(R.id.commentInput).text.toString()
                // toInt truncates the rating, so 3.5 stars is sent as 3.
                val star = rootView.findViewById<AppCompatRatingBar>(R.id.ratingBar).rating
                val createTime = System.currentTimeMillis()

                val comment = Comment(
                    content,
                    labelIds,
                    appointId,
                    userId,
                    star.toInt(),
                    labelsFiler,
                    createTime,
                    "",
                    "3"
                )
                viewModel.submitComment(comment)

            }
        }

        rootView.findViewById<AppCompatImageView>(R.id.close).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The provider scopes the view model to this fragment, so repeated calls return the same
     * instance.
     */
    private fun createViewModel(): CommentViewModel {
        return ViewModelProviders.of(this, viewModelFactory)[CommentViewModel::class.java]
    }


    companion object CommentDialogCompanion {
        /**
         * These keys must match the ones read in the submit handler.
         */
        fun newInstance(appointmentId: Long, userId: Int): CommentDialogFragment {
            val bundle = Bundle()
            bundle.putLong("appointmentId", appointmentId)
            bundle.putInt("userId", userId)
            val fragment = CommentDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
