/*
 * Shows a list of App items as collapsible cards. Each row has a header image, an HTML description
 * and a hidden body that a tap on the header opens or closes. When the body opens and the item has
 * a link, an embed page is built from that link and loaded into the row's WebView. Taps on the
 * store icon are reported by row position through ItemSelectedListener, which the owner sets after
 * creating the adapter.
 */
package belsarex.magictricks.magicapp.anyweb2.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.model.App

class AppAdapter(private val context: Context, private val items: List<App>): RecyclerView.Adapter<AppAdapter.AppViewHolder>() {

    /**
     * Set by the owner after construction; while it is null, taps on the store icon do nothing.
     */
    var listener: ItemSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_app, parent, false)
        return AppViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // Every bind resets the body to collapsed, so a recycled holder never keeps the open state
        // of the row it showed before.
        holder.llBody.visibility = View.GONE
        holder.videoReel.settings.javaScriptEnabled = true
        holder.videoReel.webChromeClient = WebChromeClient()
        holder.cvHeader.setOnClickListener {
            // The visibility of llBody is the only open or closed state. An item with an empty
            // link opens the body with the video hidden.
            if(holder.llBody.visibility == View.GONE) {
                holder.llBody.visibility = View.VISIBLE
                if(items[position].link.isNotEmpty()) {
                    holder.videoReel.visibility = View.VISIBLE
                    val videoHtml = getVideoHtml(items[position].link)
                    // The HTML is passed inline in base64, so its '%' and a '#' in the link are not
                    // read as URL syntax. The link is appended to the embed path, so "abc" loads
                    // ".../embed/abc".
                    holder.videoReel.loadData(Base64.encodeToString(videoHtml.toByteArray(), Base64.NO_PADDING), "text/html", "base64")
                } else {
                    holder.videoReel.visibility = View.GONE
                }
            } else {
                holder.llBody.visibility = View.GONE
                // Closing stops any page that is still loading in this row's WebView.
                holder.videoReel.stopLoading()
            }
        }
        // On API 24 and above, compact mode puts a single line break between block elements. Older
        // versions only offer the deprecated one-argument form.
        holder.description.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(items[position].description,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(items[position].description)
        }
        Glide.with(context).load(items[position].image).into(holder.ivHeader)
        holder.ivPlayStore.setOnClickListener {
            // The listener gets the position captured at bind time. MoreAppsFragment uses that
            // number as an index into its own list of apps.
            listener?.onItemSelected(position)
        }
    }

    private fun getVideoHtml(link: String): String {
        return "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + link + "\" frameborder=\"0\" allowfullscreen></iframe>"
    }
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llBody: ConstraintLayout = itemView.findViewById(R.id.llBody)
        val ivHeader: ImageView = itemView.findViewById(R.id.ivHeader)
        val ivPlayStore: ImageView = itemView.findViewById(R.id.ivPlayStore)
        val description: TextView = itemView.findViewById(R.id.tvDescription)
        val cvHeader: CardView = itemView.findViewById(R.id.cvHeader)
        val videoReel: WebView = itemView.findViewById(R.id.vvReel)
    }

    interface ItemSelectedListener {
        fun onItemSelected(index: Int)
    }
}
