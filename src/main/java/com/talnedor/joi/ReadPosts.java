/*
 * Shows one post whose title, date, id, author, tags, categories and images arrive as intent
 * extras. The title and date appear at once, and the header gets tappable category, tag and author
 * labels that each open SearchResult with the matching id and name. The post body comes from a
 * stored bookmark when one exists for the id; otherwise it is fetched from the network. Either way
 * it goes through parseAndLoadContent into the web view. A second request fills a "view more"
 * strip with other posts from one of the post's categories. PostContent is empty until the body
 * loads, and that state drives the favorite menu item and the bookmark that gets saved.
 */
package com.talnedor.joi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.BookmarkUtils;
import com.talnedor.joi.util.CommonUtils;
import com.talnedor.joi.util.GAUtility;
import com.talnedor.joi.util.ImageHandler;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.util.NewJSONParser;
import com.talnedor.joi.util.ObservableWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadPosts extends Activity {
    private View vHeader, vHeaderDetail, vViewMoreContainer;
    private ObservableWebView vContent;
    private TextView vTitle, vDate;
    private ImageView vNewsImg;
    private ProgressBar vProgress, vProgressViewMore;

    private LinearLayout vLinearAuthor, vLinearTags, vLinearCategories, vLinearViewMore;
    /**
     * Holds the recent-post lists filled by getRecentPost; every getter is a parallel list, so
     * index i in each refers to the same post.
     */
    private NewsListContainer container;

    private String Title, Date;
    private int ID, heightHeader;
    private String Url;
    /**
     * The empty string means the body has not loaded yet; onPrepareOptionsMenu hides the favorite
     * item while it is empty, and it is the exact text saved as a bookmark.
     */
    private String PostContent = "";
    /**
     * Set inside the category loop of setDetail, so it ends up holding the last category id, or
     * stays null when the post has no categories; getRecentPost sends it as the category to query.
     */
    private String SingleCategoriesID;

    private BookmarkUtils bookmarkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_posts);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setTitle(getString(R.string.title_main));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        vTitle = (TextView) findViewById(R.id.post_title);
        vContent = (ObservableWebView) findViewById(R.id.post_content);
        vProgress = (ProgressBar) findViewById(R.id.progress);
        vProgressViewMore = (ProgressBar) findViewById(R.id.progress_view_more);
        vDate = (TextView) findViewById(R.id.post_date);
        vHeader = findViewById(R.id.header_container);
        vHeaderDetail = findViewById(R.id.header_detail);
        vViewMoreContainer = findViewById(R.id.view_more_container);
        vLinearAuthor = (LinearLayout) findViewById(R.id.author_detail);
        vLinearTags = (LinearLayout) findViewById(R.id.tags_detail);
        vLinearCategories = (LinearLayout) findViewById(R.id.categories_detail);
        vLinearViewMore = (LinearLayout) findViewById(R.id.view_more);
        vNewsImg = (ImageView) findViewById(R.id.image);

        // Stays hidden until parseAndLoadContent has loaded HTML into it and makes it visible.
        vContent.setVisibility(View.GONE);

        // The extras must be present: getExtras() is dereferenced directly, and the same bundle is
        // read again in setDetail.
        Title = getIntent().getExtras().getString("title");
        Date = getIntent().getExtras().getString("date");
        ID = getIntent().getExtras().getInt("id");

        // Must be created before getPosts, which asks it whether this post id already has a stored
        // copy.
        bookmarkUtils = new BookmarkUtils(this, ID);

        // Titles are parsed as HTML so entities and inline tags in the post title render as text
        // rather than raw markup.
        vTitle.setText(Html.fromHtml(Title));
        vDate.setText(Date);

        container = new NewsListContainer();

        // getRecentPost has to run after setDetail, because setDetail assigns SingleCategoriesID,
        // which the recent-post request uses as its category id.
        getPosts();
        setDetail();
        setListener();
        getRecentPost();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setListener() {
        vHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header only reveals the detail panel; nothing here hides it again.
                if (vHeaderDetail.getVisibility() == View.GONE) {
                    vHeaderDetail.setVisibility(View.VISIBLE);
                }
            }
        });


        vContent.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int l, int scrolly, int maxscroll) {
            }
        });
    }

    private void setDetail() {
        Bundle bundle = getIntent().getExtras();
        final String Author = bundle.getString("author_name"); // Get Author
        final String AuthorID = bundle.getString("author_id");
        String ThumbnailID = bundle.getString("thumbnail_id");

        ArrayList<String> ImageID = bundle.getStringArrayList("image_id");
        ArrayList<String> ImageURL = bundle.getStringArrayList("image_url");
        final ArrayList<String> TagID = bundle.getStringArrayList("tag_id");
        final ArrayList<String> TagTitle = bundle.getStringArrayList("tag_title");
        final ArrayList<String> CategoriesID = bundle.getStringArrayList("categories_id");
        final ArrayList<String> CategoriesTitle = bundle.getStringArrayList("categories_title");

        // Picks the attachment whose id equals the thumbnail id; for example ids ["7","9"] with
        // thumbnail "9" load the second URL. With no match the image view is left untouched.
        for (int i = 0; i < ImageID.size(); i++) {
            if (ImageID.get(i).equals(ThumbnailID))
                ImageHandler.LoadImage(vNewsImg, ImageURL.get(i));
        }

        // Builds one label per category; each click listener captures its own pos, so tapping the
        // third label sends CategoriesID.get(2) and CategoriesTitle.get(2).
        for (int i = 0; i < CategoriesID.size(); i++) {
            TextView tv = new TextView(this);
            final int pos = i;
            SingleCategoriesID = CategoriesID.get(pos);
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_vs), 0, getResources().getDimensionPixelSize(R.dimen.margin_vs), 0);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReadPosts.this, SearchResult.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("categories_id", CategoriesID.get(pos));
                    bundle.putString("categories_name", CategoriesTitle.get(pos));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_vs), 0);
            // These LinearLayout params replace the generic ones set above and are the ones in
            // effect; they add a right margin between adjacent labels.
            tv.setLayoutParams(params);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setBackgroundColor(getResources().getColor(R.color.red_joi));
            tv.setText(CategoriesTitle.get(i));

            vLinearCategories.addView(tv);
        }

        // Same label layout as the categories but with the tag background colour; clicks open
        // SearchResult keyed by tag instead of category.
        for (int i = 0; i < TagID.size(); i++) {
            TextView tv = new TextView(this);
            final int pos = i;
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_vs), 0, getResources().getDimensionPixelSize(R.dimen.margin_vs), 0);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReadPosts.this, SearchResult.class);
                    Bundle bundle = new Bundle();
                    // Logs the tapped tag id through the project's logging helper before the
                    // search screen opens.
                    CommonUtils.Dumper(TagID.get(pos));
                    bundle.putString("tag_id", TagID.get(pos));
                    bundle.putString("tag_name", TagTitle.get(pos));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_vs), 0);
            tv.setLayoutParams(params);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setBackgroundColor(getResources().getColor(R.color.bg_tag));
            tv.setText(TagTitle.get(i));

            vLinearTags.addView(tv);
        }

        // The single author label is bold, and its click opens SearchResult keyed by author id and
        // name.
        TextView tv = new TextView(this);
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_vs), 0, getResources().getDimensionPixelSize(R.dimen.margin_vs), 0);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadPosts.this, SearchResult.class);
                Bundle bundle = new Bundle();
                bundle.putString("author_id", AuthorID);
                bundle.putString("author_name", Author);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setText(Author);

        vLinearAuthor.addView(tv);

        heightHeader = vHeader.getHeight();
    }

    private void setViewMoreData() {
        // x counts labels actually added and i scans the container, so the loop ends after five
        // labels or at the end of the list. For ids [ID, a, b, c, d, e, f], the current post is
        // skipped, a to e are added, and f is never reached.
        int x = 0;
        int i = 0;
        while (x < 5 && i < container.getID().size()) {

            // Skip the post that is currently being read
            if (container.getID().get(i).intValue() != ID) {
                final int position = i;
                View view = getLayoutInflater().inflate(R.layout.layout_view_more, null);
                ImageView img = (ImageView) view.findViewById(R.id.post_img);
                TextView text = (TextView) view.findViewById(R.id.post_title);

                // Loads the attachment whose id equals this post's thumbnail id; if none matches,
                // the strip image stays empty.
                for (int j = 0; j < container.getImage_ID().get(i).size(); j++) {
                    if (container.getImage_ID().get(i).get(j).equals(container.getThumbnailID().get(i))) {
                        ImageHandler.LoadImage(img, container.getImage_URL().get(i).get(j));
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_sm), 0);
                view.setLayoutParams(params);

                // By Article Title
                text.setText(Html.fromHtml(container.getTitle().get(i)));

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ReadPosts.class);
                        // Passes the container index position, not the label count x, so the
                        // bundle describes the post whose title is shown on this view.
                        intent.putExtras(container.getContainerBundle(position));
                        startActivity(intent);
                    }
                });
                vLinearViewMore.addView(view);
                x++;
            }

            i++;
        }
        // Shown even when no label was added, for instance when every returned post was the
        // current one or parsing failed.
        vViewMoreContainer.setVisibility(View.VISIBLE);
    }

    private void getRecentPost() {
        vProgressViewMore.setVisibility(View.VISIBLE);
        // Asks for the first page of posts in SingleCategoriesID; the response feeds
        // setViewMoreData.
        NetworkHandler network = new NetworkHandler(this, "http://portal.example/?json=get_category_posts");
        network.addParam("id", SingleCategoriesID);
        network.addParam("page", 0);
        network.commit(new NetworkHandler.NetworkResponse() {

            @Override
            public void onSuccess(Boolean status) {
                // Only hides the strip's spinner; filling the strip happens in onResponse.
                vProgressViewMore.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject Result) {
                try {
                    // Each post in the "posts" array is appended field by field to the container's
                    // parallel lists, keeping index i aligned across them for setViewMoreData and
                    // getContainerBundle.
                    JSONArray jarray = new JSONArray(Result.getString("posts"));
                    for (int i = 0; i < jarray.length(); i++) {
                        NewJSONParser parser = new NewJSONParser(jarray.getString(i));

                        container.getAuthorID().add(parser.getString("id", "author"));
                        container.getAuthorName().add(parser.getString("name", "author"));
                        container.getCategories_ID().add(parser.getListString("id", "categories"));
                        container.getCategories_Title().add(parser.getListString("title", "categories"));
                        container.getDate().add(parser.getString("date"));
                        container.getID().add(parser.getInt("id"));
                        container.getImage_URL().add(parser.getListString("url", "attachments"));
                        container.getImage_ID().add(parser.getListString("id", "attachments"));
                        container.getImage_Parent().add(parser.getListString("parent", "attachments"));
                        container.getTag_ID().add(parser.getListString("id", "tags"));
                        container.getTag_Title().add(parser.getListString("title", "tags"));
                        container.getTitle().add(parser.getString("title"));
                        container.getThumbnailID().add(parser.getString("thumbnail_id"));
                    }
                } catch (JSONException e) {
                }
                // Runs after the try block whether or not parsing threw, so posts parsed before an
                // exception are still shown.
                setViewMoreData();
            }

            @Override
            public void onError(String Msg) {

            }
        });
    }

    private void getPosts() {
        // The "view more" strip stays hidden until setViewMoreData has filled it.
        vViewMoreContainer.setVisibility(View.GONE);
        // A bookmarked post is rendered from its stored JSON without any network call. The stored
        // text is the same post object that fetchPosts passes in, because PostContent is set from
        // it in parseAndLoadContent. This path does not mark the post as read.
        if (bookmarkUtils.isBookmarked()) {
            JSONObject Result = null;
            try {
                Result = new JSONObject(bookmarkUtils.getBookmark());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parseAndLoadContent(Result);
        } else {
            fetchPosts();
        }
    }

    private void fetchPosts() {
        // Requests a single post by id; the response wraps the post object under the "post" key.
        NetworkHandler network = new NetworkHandler(this,
                "http://portal.example/?json=get_post");
        network.addParam("post_id", ID);
        network.commit(new NetworkHandler.NetworkResponse() {

            @Override
            public void onSuccess(Boolean status) {

            }

            @Override
            public void onResponse(JSONObject Result) {
                try {
                    JSONObject Post = new JSONObject(Result.getString("post"));
                    // Read status is recorded only after the content parsed and loaded; a
                    // JSONException skips it and just clears the spinner so the screen is not left
                    // loading.
                    parseAndLoadContent(Post);
                    // Flag Post as Read
                    setReadStatus();
                } catch (JSONException e) {
                    e.printStackTrace();
                    vProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String Msg) {
                // On a network error the spinner is cleared and the content view stays hidden.
                vProgress.setVisibility(View.GONE);
            }
        });
    }

    private void setReadStatus() {
        // Stores a flag in the "READ_STATUS" cache keyed by the post id as a string; for example
        // id 42 is saved as key "42" with value true.
        LocalCacheHandler cache = new LocalCacheHandler(this, "READ_STATUS");
        cache.putBoolean(Integer.toString(ID), true);
        cache.commitEditor();
    }

    private void parseAndLoadContent(JSONObject Result) {
        // Sends the analytics event on every content load, from both the bookmark path and the
        // network path.
        sendTracker();
        // Saved before invalidateOptionsMenu below, so the menu refresh sees non-empty content and
        // shows the favorite item.
        PostContent = Result.toString();
        vProgress.setVisibility(View.GONE);
        NewJSONParser parser = new NewJSONParser(Result);
        String content = parser.getString("content");
        // Kept in a field so shareUrl can send it later.
        Url = parser.getString("url");
        // The injected style scales images and iframes to the screen width and hides the sharing
        // block that comes embedded in post bodies.
        String css = "<style>img{display: inline;height: auto;max-width: 100%;}" +
                "iframe{display: inlline;height: auto;max-width: 100%;}" +
                "div.sharedaddy.sd-sharing-enabled{display: none;}" +
                "</style>";
        // JavaScript, plugins and a WebChromeClient are enabled so embedded media in the post body
        // can run inside the web view.
        vContent.getSettings().setJavaScriptEnabled(true);
        vContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        vContent.setWebChromeClient(new WebChromeClient());

        CommonUtils.Dumper("CSS: " + css);

        // The base URL lets relative links and image paths in the content resolve against the
        // portal host; the viewport meta fixes the width to the device and disables zoom.
        vContent.loadDataWithBaseURL("http://portal.example", "<html><head><meta name=\"viewport\" " +
                "content=\"width=device-width, user-scalable=no \" /></head>" + css + content + "</div></html>", "text/html", "UTF-8", null);
        vContent.setVisibility(View.VISIBLE);
        // Makes Android call onPrepareOptionsMenu again, which now shows the favorite item and
        // sets its icon.
        invalidateOptionsMenu();
    }

    private void hideView(final int direction, final View v) {
        Animation anim = new TranslateAnimation(0, 0, 0, (v.getHeight() * direction));
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(anim);
    }

    private void showView(final int direction, final View v) {
        Animation anim = new TranslateAnimation(0, 0, (v.getHeight() * direction), 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
        v.startAnimation(anim);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share is always shown once the menu is prepared; favorite waits for PostContent, and its
        // icon is filled when the post is bookmarked and outlined when it is not.
        menu.findItem(R.id.action_share).setVisible(true);
        if (PostContent.equals(""))
            menu.findItem(R.id.action_favorite).setVisible(false);
        else
            menu.findItem(R.id.action_favorite).setVisible(true);

        if (bookmarkUtils != null)
            if (bookmarkUtils.isBookmarked())
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_star_white);
            else
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_star_outline_white);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.read_posts, menu);
        // Both items start hidden; onPrepareOptionsMenu decides their actual visibility.
        menu.findItem(R.id.action_favorite).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            // Toggles the bookmark: removes it if one exists, otherwise stores the loaded post
            // JSON so a later visit can render it offline through getPosts.
            if (bookmarkUtils.isBookmarked()) {
                bookmarkUtils.deleteBookmark();
                Toast.makeText(this, R.string.msg_success_remove_bookmark,
                        Toast.LENGTH_LONG).show();
            } else {
                bookmarkUtils.setBookmark(PostContent);
                Toast.makeText(this, R.string.msg_success_bookmark,
                        Toast.LENGTH_LONG).show();
            }
            // Refreshes the menu so the star icon matches the new bookmark state.
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.action_share) {
            shareUrl();
            return true;
        } else if (id == android.R.id.home) {
            // The action bar's up arrow behaves like back, which simply finishes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareUrl() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Sends the post URL taken from the loaded content as plain text, offered through the
        // system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Url);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,
                getResources().getText(R.string.send_to)));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the content view, so its media and scripts pause with the
        // activity.
        if (vContent != null)
            vContent.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to analytics on every resume, not only when the screen is first
        // opened.
        GAUtility.SendScreenName(this, "Read Post");
        if (vContent != null)
            vContent.onResume();
    }

    /**
     * Fungsi ini digunakan untuk analisa dari Open Post
     */
    private void sendTracker() {
        // Logs category "View", action "Read Post" and the post title as the label.
        GAUtility.SendEvent(this, "View", "Read Post", Title);
    }
}
