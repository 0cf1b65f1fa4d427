/*
 * Shows one account as a card with an avatar, a title and a phone number, in either a big or a
 * small layout. The constructor reads one styled attribute to pick the layout, inflates it into
 * this frame and keeps its avatar, title and subtitle views. bindCard then fills those views from
 * the account held by a ColumnDataStrategy, and it can be called again to rebind.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.R;

import java.io.File;

import data.ColumnDataStrategy;

import util.AvatarFileUtils;

import action.OnActionListener;

import passportres.PassportStrings;
import passportres.PassportStyleable;

import account.PassportAccount;

public class PhoneCard extends FrameLayout implements View.OnClickListener {
    public final boolean isBig;
    public final ImageView cardAvatar;
    public final TextView cardTitle;
    public final TextView cardSubTitle;

    public PhoneCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, PassportStyleable.phoneCard, 0, 0);
        // The first attribute of the style array picks the layout. A value of 0, which is also the
        // default when the attribute is absent, gives the big card, and any other value gives the
        // small one.
        isBig = typedArray.getInt(0, 0) == 0;
        typedArray.recycle();
        if (isBig) {
            LayoutInflater.from(context).inflate(R.layout.passport_layout_phone_card_big, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.passport_layout_phone_card_small,
                    this);
        }
        // The views are looked up after inflation, so each id has to exist in the chosen layout
        // for its field to be non-null.
        cardTitle = this.findViewById(R.id.card_title);
        cardSubTitle = this.findViewById(R.id.card_sub_title);
        cardAvatar = this.findViewById(R.id.card_title_avatar);
        this.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
    }


    public final void bindCard(ColumnDataStrategy data) {
        // Only account type 3 gets a stored avatar. It falls back to the default avatar when the
        // file is missing, is not a regular file or fails to decode, and every other type shows
        // the auth logo.
        if (data.account.accountType == 3) {
            File file = AvatarFileUtils.getAvatarFile(getContext(),
                    data.account.avatarAddress);
            Bitmap bp = null;
            if (file != null && file.isFile() && file.exists()) {
                bp = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (bp == null) {
                cardAvatar.setImageResource(R.drawable.passport_ic_user_avatar_default);
            } else {
                cardAvatar.setImageBitmap(bp);
            }
        } else {
            cardAvatar.setImageResource(R.drawable.passport_auth_logo);
        }

        if (isBig) {
            cardTitle.setText(data.account.phoneNumber);
        } else {
            // For type 3 the small card shows the display name, or the user name when the display
            // name is null or empty. Other types get a fixed phone-number label, and the number
            // itself always goes in the subtitle.
            if (data.account.accountType == 3) {
                PassportAccount account = data.account;
                String name;
                if (TextUtils.isEmpty(account.displayName)) {
                    name = account.userName;
                } else {
                    name = account.displayName;
                }
                cardTitle.setText(name);
            } else {
                cardTitle.setText(PassportStrings.passport_user_name_phone_number);
            }
            cardSubTitle.setText(data.account.phoneNumber);
        }
    }

    public void setOnActionListener(OnActionListener l) {

    }

}
