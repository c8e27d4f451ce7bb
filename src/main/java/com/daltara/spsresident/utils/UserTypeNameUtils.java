/*
 * Sets a TextView's text and colour from a user type and, for some types, an identity code, taking
 * each label from a string-array resource. Types 1, 2 and 10 take their label from an identity
 * array indexed by userIdentity. Types 3 to 9 and 11 to 29 use the user_type array at index type
 * minus one. Any other type, or an identity outside the accepted range, leaves the view unchanged.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.widget.TextView;

import com.daltara.spsresident.R;

public class UserTypeNameUtils {
    /**
     * All four arrays are loaded on every call, even though one branch reads at most one of them.
     */
    public static void showUserTypeName(int userType, int userIdentity, TextView userTypeName, Context context){
        String[] userTypes = context.getResources().getStringArray(R.array.user_type);
        String[] userIdentitys = context.getResources().getStringArray(R.array.user_identity);
        String[] PHUserIdentitys = context.getResources().getStringArray(R.array.user_police_identity);
        String[] WYUserTypes = context.getResources().getStringArray(R.array.wuye_identity);
        // Type 1 accepts identities 1 to 4 and reads them one-based, e.g. identity 2 shows the
        // second user_identity entry.
        if(userType==1){
            if(userIdentity>0&&userIdentity<5) {
                userTypeName.setText(userIdentitys[userIdentity-1]);
                userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
            }
        }else if(userType==2){
            // Type 2 accepts identities 0 to 4 and reads them zero-based, so user_police_identity
            // needs at least five entries.
            if(userIdentity>=0&&userIdentity<=4) {
                userTypeName.setText(PHUserIdentitys[userIdentity]);
                userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
            }
        }else if(userType==3){
            // From here on user_type is indexed by type minus one, e.g. type 3 reads index 2, so
            // the array needs at least 29 entries to serve type 29.
            userTypeName.setText(userTypes[2]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==4){
            userTypeName.setText(userTypes[3]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==5){
            userTypeName.setText(userTypes[4]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==6){
            userTypeName.setText(userTypes[5]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==7){
            userTypeName.setText(userTypes[6]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==8){
            userTypeName.setText(userTypes[7]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==9){
            userTypeName.setText(userTypes[8]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==10){
            // Type 10 accepts identities 1 or 2 and reads wuye_identity one-based; user_type index
            // 9 is never read.
            if(userIdentity>0&&userIdentity<=2) {
                userTypeName.setText(WYUserTypes[userIdentity - 1]);
                userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
            }
        }else if(userType==11){
            // Numbering resumes at type 11, which reads user_type index 10.
            userTypeName.setText(userTypes[10]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==12){
            userTypeName.setText(userTypes[11]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==13){
            userTypeName.setText(userTypes[12]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==14){
            userTypeName.setText(userTypes[13]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==15){
            userTypeName.setText(userTypes[14]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==16){
            userTypeName.setText(userTypes[15]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==17){
            userTypeName.setText(userTypes[16]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==18){
            userTypeName.setText(userTypes[17]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==19){
            userTypeName.setText(userTypes[18]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==20){
            userTypeName.setText(userTypes[19]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==21){
            userTypeName.setText(userTypes[20]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==22){
            userTypeName.setText(userTypes[21]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==23){
            userTypeName.setText(userTypes[22]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==24){
            userTypeName.setText(userTypes[23]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==25){
            userTypeName.setText(userTypes[24]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }
        else if(userType==26){
            userTypeName.setText(userTypes[25]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }else if(userType==27){
            userTypeName.setText(userTypes[26]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }
        else if(userType==28){
            userTypeName.setText(userTypes[27]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }
        else if(userType==29){
            userTypeName.setText(userTypes[28]);
            userTypeName.setTextColor(context.getResources().getColor(R.color.interaction_auto_text_color));
        }
    }
}
