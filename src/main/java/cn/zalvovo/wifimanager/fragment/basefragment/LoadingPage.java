package cn.zalvovo.wifimanager.fragment.basefragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

public class LoadingPage extends FrameLayout {
    
    private ViewGroup loadingLayout;
    
    private ViewGroup failedLayout;
    
    private TextView failedMessageView;

    public LoadingPage(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onInitialize(Context context) {
        
    }
    
    private void initViews(Context context) {
        // Inflated with no parent, so the layout's root params are dropped and addView gives it
        // FrameLayout defaults, which fill this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_loading_layout,null);
        addView(contentView);
        
        loadingLayout = (ViewGroup) contentView.findViewById(R.id.loading_layout);
        failedLayout = (ViewGroup) contentView.findViewById(R.id.failed_layout);
        failedMessageView = (TextView) contentView.findViewById(R.id.failed_message_text);
        // The whole failed area takes the retry click.
        failedLayout.setOnClickListener(new RetryClickListener(this));
    }
    
    /**
     * Resets to the loading state and clears any old failure text.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        failedMessageView.setText("");
    }
    
}
