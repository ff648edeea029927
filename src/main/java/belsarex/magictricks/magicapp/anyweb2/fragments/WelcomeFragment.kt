/*
 * Shows a welcome card and an info text. Tapping the card opens a fixed web address through
 * ACTION_VIEW. The info text is built from inline HTML with line breaks and bold spans.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.net.toUri
import androidx.fragment.app.Fragment

import belsarex.magictricks.magicapp.anyweb2.R

class WelcomeFragment: Fragment() {
    private val fakeGoogleUrl = "https://pinsite.example"
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CardView>(R.id.cvGoToGoogle).setOnClickListener {
            // ACTION_VIEW with an https address leaves it to the system to choose which app opens
            // the page.
            startActivity(Intent(Intent.ACTION_VIEW, fakeGoogleUrl.toUri()))
        }
        // Both branches render the same markup. API 24 and above use compact mode, and older
        // versions use the deprecated one-argument call, so any change to the text must be made in
        // both.
        requireView().findViewById<TextView>(R.id.tvInfo).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                "TO USE ANYWEB 2<br>" +
                    "ON <b>THE SPECTATOR'S PHONE</b>" +
                    "<br>GO TO <b>pinsite.example</b>" +
                    "<br>ON ANY <b>SPECTATOR'S BROWSER</b>" +
                    "<br>AND ENTER YOUR PIN",
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml("TO USE ANYWEB 2<br>" +
                "ON <b>THE SPECTATOR'S PHONE</b>" +
                "<br>GO TO <b>pinsite.example</b>" +
                "<br>ON ANY <b>SPECTATOR'S BROWSER</b>" +
                "<br>AND ENTER YOUR PIN")
        }
    }
}
