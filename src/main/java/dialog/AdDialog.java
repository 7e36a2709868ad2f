/*
 * Dialog that shows the first ad from a list as a network image. Tapping the image closes the
 * dialog and then opens the ad's target through the shared jump helper; the close button only
 * dismisses.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpUtil;
import com.tfking_institute.R;

import converter.BannerConverter;

import java.util.List;

/**
 * 弹窗广告：显示第一条广告，点击图片按广告跳转，点关闭按钮关闭
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context, List<ADMData.ListBean> list) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        // The list must be non-empty; only its first entry is shown.
        final ADMData.ListBean ad = list.get(0);
        NetworkImageView image = findViewById(R.id.ad_iv);
        image.setImageUrl(ad.getImg(), App.imageLoader);
        image.setOnClickListener(v -> {
            // Dismissed before jumping so the dialog does not stay over the screen that opens.
            dismiss();
            JumpUtil.getInstance().jump(context, new JumpParam(BannerConverter.toBanner(ad)));
        });
        findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());
    }
}
