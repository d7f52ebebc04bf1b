/*
 * Loads the notification history from the server and shows it as a tappable list, newest first.
 * onViewCreated builds the request and shows a blocking progress dialog while the request runs.
 * The dialog is dismissed when the stream ends. Rows then go to showData, and failures go to
 * error. start binds an adapter that previews each notification in at most two lines. Its click
 * listener opens a URL, a rich page or an in-app news view.
 */
package com.dalredor

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import butterknife.bindView
import com.dalredor.network.NotificationServerApi
import com.dalredor.roofing.R
import com.dalredor.ui.BaseChildFragment
import com.github.salomonbrys.kodein.instance
import com.pushwoosh.richpages.RichPageActivity
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

class NotificationsFragment : BaseChildFragment()  {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.search_results, container, false)

    private val notificationServer: NotificationServerApi  by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        searchText.text = "Notifications"

        val request = NotificationServerApi.HistoryRequest()
        // Both request fields come from string resources, so changing the key or app id means
        // editing resources, not code.
        request.request.auth = getString(R.string.notificationHistoryKey)
        request.request.value = getString(R.string.productionPushwooshId)

        val dialog = ProgressDialog(activity)
        dialog.isIndeterminate = true
        dialog.setTitle("Loading")
        dialog.setMessage("Loading Notifications")
        // The dialog cannot be cancelled, so the only thing that hides it is doOnTerminate, which
        // runs on both success and error.
        dialog.setCancelable(false)

        notificationServer.getHistory(request)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<NotificationServerApi.HistoryResponse>())
                .doOnSubscribe { dialog.show() }
                .doOnTerminate { dialog.dismiss() }
                .map { response ->
                    val rows = response.response.rows
                    // sortByDescending reorders the array in place, so the same array is returned.
                    // Creation dates of Jan 1, Mar 5 and Feb 2 come out as Mar 5, Feb 2, Jan 1.
                    if (rows.size > 1) //We want newest on top
                        rows.sortByDescending { it.createDate }
                    rows
                }
                .subscribe({ data -> showData(data) },
                        { throwable ->  error() })
    }

    /**
     * These views are resolved lazily on first access, so they may only be touched once the view
     * exists, from onViewCreated onward.
     */
    private val searchText : TextView by bindView(R.id.searchText)
    private val resultsList : ListView by bindView(R.id.resultsList)

    fun showData(data : Array<NotificationServerApi.HistoryResponse.Data.Row>) {
        // An empty result still reaches start, so the list is bound empty underneath the alert.
        if (data.size == 0)
            AlertDialog.Builder(activity).setMessage("No notifications found")
                    .setPositiveButton("OK", null).show()

        start(data)
    }

    /**
     * Pressing OK launches MainActivity_ from this fragment instead of retrying the request.
     */
    private fun error() {
        val parent = this;
        AlertDialog.Builder(activity).setMessage("Could not load notifications. Check your connection")
                .setPositiveButton("OK") { dialog, which ->
                    MainActivity_.intent(parent).start()
                }.show()
    }

    private fun start(notifications : Array<NotificationServerApi.HistoryResponse.Data.Row> ) {
        val adapter = object : ArrayAdapter<NotificationServerApi.HistoryResponse.Data.Row>(activity, 0, notifications){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val notification : NotificationServerApi.HistoryResponse.Data.Row  = getItem(position)

                // Recycled rows come back as convertView, so every field below is reassigned on
                // each call to avoid showing a previous row's values.
                val view = convertView ?: activity.layoutInflater.inflate(R.layout.search_list_item, parent, false)

                val title = view.findViewById<TextView>(R.id.title)
                val date = view.findViewById<TextView>(R.id.date)
                val content = view.findViewById<TextView>(R.id.search_list_item_content)
                title.visibility = View.GONE
                date.text = DateTimeFormat.mediumDateTime().print(notification.createDate)
                // The text is read from the "en" entry of the content map and cast to String, then
                // cleaned by MainActivity.fixContent and trimmed.
                content.text = MainActivity.fixContent(notification.content.get("en") as String).trim()
                content.minLines = 1
                content.maxLines = 2
                content.ellipsize = TextUtils.TruncateAt.END

                // ellipsize alone may not shorten multi-line text, so the text is cut by hand
                // after the first layout pass. The listener removes itself first, so it runs once
                // per getView.
                val vto =  content.viewTreeObserver;
                vto.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val obs = content.viewTreeObserver;
                        obs.removeOnGlobalLayoutListener(this);
                        if (content.lineCount > 2) {
                            // If the second line ends at index 80, the first 77 characters are
                            // kept and "..." is added, so the result is again 80 characters long.
                            val lineEndIndex = content.layout.getLineEnd(1);
                            val text = "${content.text.subSequence(0, lineEndIndex - 3)}...";
                            content.text = text
                        }
                    }
                })
                return view
            }
        }
        resultsList.adapter = adapter

        resultsList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val notification = adapter.getItem(position)
                // Targets are checked in a fixed order: an external URL first, then a rich page
                // id, then the in-app article view.
                if (notification.url != null){
                    this@NotificationsFragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(notification.url)));
                } else if (notification.richPageId != null) {
                    //starts RichPageActivity
                    this@NotificationsFragment.startActivity(Intent(activity, RichPageActivity::class.java).putExtra("rich", notification.richPageId.toString()))
                } else {
                    // The formatted date is used both as the "type" field and as the title
                    // argument to PushFragment. The article itself is passed as a JSON string
                    // under "articleData".
                    val date = DateTimeFormat.mediumDateTime().print(notification.createDate)
                    val data = JSONObject()
                    data.put("type", date)
                    data.put("content", MainActivity.fixContent(notification.content.get("en") as String).trim())

                    val bundle = Bundle()
                    bundle.putString("articleData", data.toString())
                    (activity as MainActivity).PushFragment(NewsViewFragment_::class.java.name, date, bundle)
                }
            }

        }
    }
}
