/*
 * Edits one field of a User passed in through the launching Intent and returns the changed User as
 * the activity result. onInitView reads a numeric field type and the user, wires the header's
 * right button, then setupField reveals that field's layout, fills it from the user and installs a
 * ModifyCallback. The header button runs that callback's validate and save before returning. Types
 * 10 and 11 install no callback; their custom pickers write into the user as soon as a choice is
 * made. Birthday editing keeps the picked date in the shared birthday and calendar fields, bounded
 * between 100 and 12 years before the picker was set up.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants.DateFormats;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.widget.custome.ConvertView;
import com.valvilia.bodhisattva.ui.view.widget.custome.LineageView;
import com.valvilia.bodhisattva.utils.TextUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改用户信息
 */
public class ModifyUserActivity extends BaseActivity implements OnDateChangedListener {

    /**
     * Per-field strategy installed by setupField: the header button calls validate first and save
     * only when it returns true, and each validate shows its own warning on failure.
     */
    private interface ModifyCallback {
        boolean validate();

        void save();
    }

    /**
     * Holds the strategy for the field being edited; it stays null for types 10, 11 and unknown
     * types, and then the header button returns the user as it is.
     */
    private ModifyCallback modifyCallback;
    private HeaderView header;
    /**
     * Read from the EXTRA_USER extra; save methods and picker callbacks change this object in
     * place, and the same reference is put into the result Intent.
     */
    private User user;

    // 生日
    private Date birthday;
    /**
     * Range limits computed once in initBirthdayPicker: minBirthday is 100 years and maxBirthday
     * 12 years before that moment, and onDateChanged rejects picks outside them.
     */
    private Date minBirthday;
    private Date maxBirthday;
    /**
     * Calendar of the date last picked; onDateChanged replaces it with a new instance on every
     * change.
     */
    private Calendar calendar;
    private TextView constellationText;
    private TextView ageText;
    private DatePicker birthdayPicker;

    /**
     * The type and user must be read before setupField, which dereferences user in every case it
     * handles, and initHeader must run first because setupField calls header.setMiddleView.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.setting_modify_user_fragment);
        int type = getIntExtra2("EXTRA_MODIFY_USERTYPE");
        user = (User) getSerializableExtra("EXTRA_USER");

        initHeader();
        setupField(type);
    }

    private void initHeader() {
        header = (HeaderView) findViewById(R.id.headerView);
        // Both branches end with RESULT_OK and the user; only when a callback exists can a failed
        // validate keep the screen open, with its warning shown.
        header.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCallback != null) {
                    if (modifyCallback.validate()) {
                        modifyCallback.save();
                        setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER", user));
                        finish();
                    }
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER", user));
                    finish();
                }
            }
        });
    }

    /**
     * Each case makes exactly one layout section visible and sets the header title; an unknown
     * type shows no editor, sets no title and installs no callback.
     */
    private void setupField(int type) {
        switch (type) {
            case 1: {
                final EditText nicknameEdit;
                findViewById(R.id.layoutNicknameView).setVisibility(View.VISIBLE);
                nicknameEdit = (EditText) findViewById(R.id.reg_nickname);
                // trimToEmpty makes a null nickname show as empty text.
                nicknameEdit.setText(StringUtils.trimToEmpty(user.getNickName()));

                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        // Whitespace-only input counts as blank, so "  " is rejected, while save
                        // stores the trimmed text, so " Tom " becomes "Tom".
                        boolean valid = StringUtils.isNotBlank(nicknameEdit.getText().toString());
                        if (!valid) {
                            ToastUtils.warn("昵称不能为空！");
                        }
                        return valid;
                    }

                    @Override
                    public void save() {
                        user.setNickName(StringUtils.trimToEmpty(nicknameEdit.getText().toString()));
                    }
                });

                header.setMiddleView("昵称");
                break;
            }
            case 2: {
                final EditText oldPasswordEdit;
                final EditText newPasswordEdit;
                final EditText confirmPasswordEdit;

                findViewById(R.id.layoutPasswordview).setVisibility(View.VISIBLE);
                oldPasswordEdit = (EditText) findViewById(R.id.reg_oldpassword);
                newPasswordEdit = (EditText) findViewById(R.id.reg_newpassword);
                confirmPasswordEdit = (EditText) findViewById(R.id.reg_newpassword2);

                setModifyUserListener(new ModifyCallback() {

                    @Override
                    public boolean validate() {
                        // Checks run in order and stop at the first failure: the old password must
                        // equal the stored one exactly, untrimmed; then both new entries must
                        // match; then the new one must not be blank. For example new "abc" with
                        // confirm "abd" warns about the mismatch and never reaches the blank
                        // check.
                        boolean valid = false;
                        if (!StringUtils.equals(user.getPassword(), oldPasswordEdit.getText().toString())) {
                            ToastUtils.warn("原密码不正确！");
                        } else if (!StringUtils.equals(newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString())) {
                            ToastUtils.warn("新密码两次输入不相符！");
                        } else {
                            valid = StringUtils.isNotBlank(newPasswordEdit.getText().toString());
                            if (!valid) {
                                ToastUtils.warn("新密码不能为空！");
                            }
                        }
                        return valid;
                    }

                    @Override
                    public void save() {
                        // Stores the trimmed new password, so " abc " is saved as "abc" even
                        // though validate compared the untrimmed entries.
                        user.setPassword(StringUtils.trimToEmpty(newPasswordEdit.getText().toString()));
                    }
                });

                header.setMiddleView("登录密码");
                break;
            }
            case 3: {
                findViewById(R.id.layoutSexView).setVisibility(View.VISIBLE);
                final RadioGroup genderGroup = (RadioGroup) findViewById(R.id.reg_baseinfo_rg_gender);
                final RadioButton maleButton = (RadioButton) findViewById(R.id.reg_baseinfo_rb_male);
                final RadioButton femaleButton = (RadioButton) findViewById(R.id.reg_baseinfo_rb_female);

                // Preselects from the stored gender, so one button is always checked when the
                // screen opens; any user for whom isMale is false starts with the female button
                // checked.
                if (user.isMale()) {
                    maleButton.setChecked(true);
                } else {
                    femaleButton.setChecked(true);
                }

                genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.reg_baseinfo_rb_male:
                                maleButton.setChecked(true);
                                break;
                            case R.id.reg_baseinfo_rb_female:
                                femaleButton.setChecked(true);
                                break;
                            default:
                                break;
                        }
                    }
                });

                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        boolean valid = true;
                        // getCheckedRadioButtonId returns -1 when nothing is checked, which the
                        // preselection above normally prevents.
                        if (genderGroup.getCheckedRadioButtonId() < 0) {
                            ToastUtils.warn("请选择性别");
                            valid = false;
                        }

                        return valid;
                    }

                    @Override
                    public void save() {
                        // Saves from the male button alone: unchecked is stored as not male.
                        user.setMale(maleButton.isChecked());
                    }
                });

                header.setMiddleView("性别");
                break;
            }
            // Types 4 and 5 share the birthday picker and differ only in the header title chosen
            // by type == 5.
            case 4:
            case 5 :{
                findViewById(R.id.layoutBirthdayView).setVisibility(View.VISIBLE);
                initBirthdayPicker();

                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        // No check here: save stores whatever birthday last held, and after setup
                        // onDateChanged only updates it with dates inside the min/max range.
                        return true;
                    }

                    @Override
                    public void save() {
                        user.setBirthDay(birthday);
                    }
                });

                header.setMiddleView(type == 5 ? "星座" : "生日");
                break;
            }
            case 6: {
                final EditText emailEdit;

                findViewById(R.id.layoutEmailView).setVisibility(View.VISIBLE);
                emailEdit = (EditText) findViewById(R.id.reg_emailview);
                emailEdit.setText(StringUtils.trimToEmpty(user.getEmail()));

                // Any text, including empty, is accepted; save stores it trimmed.
                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        return true;
                    }

                    @Override
                    public void save() {
                        user.setEmail(StringUtils.trimToEmpty(emailEdit.getText().toString()));
                    }
                });

                header.setMiddleView("邮箱");
                break;
            }

            case 7: {
                final EditText religionEdit;
                findViewById(R.id.layoutReligionCauseView).setVisibility(View.VISIBLE);
                religionEdit = (EditText) findViewById(R.id.reg_religioncause);
                religionEdit.setText(StringUtils.trimToEmpty(user.getReligionCause()));

                // Same free-text pattern as email: always valid, saved trimmed.
                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        return true;
                    }

                    @Override
                    public void save() {
                        user.setReligionCause(StringUtils.trimToEmpty(religionEdit.getText().toString()));
                    }
                });

                header.setMiddleView("学佛因缘");
                break;
            }

            case 8: {
                final EditText hobbiesEdit;
                findViewById(R.id.layoutHobbiesView).setVisibility(View.VISIBLE);
                hobbiesEdit = (EditText) findViewById(R.id.reg_hobbies);
                hobbiesEdit.setText(StringUtils.trimToEmpty(user.getHobbies()));

                // Same free-text pattern: always valid, saved trimmed.
                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        return true;
                    }

                    @Override
                    public void save() {
                        user.setHobbies(StringUtils.trimToEmpty(hobbiesEdit.getText().toString()));
                    }
                });

                header.setMiddleView("兴趣爱好");
                break;
            }

            case 9: {
                final EditText signatureEdit;
                findViewById(R.id.layoutSignatureView).setVisibility(View.VISIBLE);
                signatureEdit = (EditText) findViewById(R.id.reg_signature);
                signatureEdit.setText(StringUtils.trimToEmpty(user.getSignature()));

                // Same free-text pattern: always valid, saved trimmed.
                setModifyUserListener(new ModifyCallback() {
                    @Override
                    public boolean validate() {
                        return true;
                    }

                    @Override
                    public void save() {
                        user.setSignature(StringUtils.trimToEmpty(signatureEdit.getText().toString()));
                    }
                });

                header.setMiddleView("个性签名");
                break;
            }

            case 10: {
                findViewById(R.id.layoutLineageView).setVisibility(View.VISIBLE);
                LineageView lineageView = (LineageView) findViewById(R.id.reg_lineage);

                // A stored lineage is split on a space and its first two parts are handed to the
                // view to preselect; a later choice replaces the user's lineage immediately rather
                // than on the header button.
                String lineage = user.getLineage();
                if (StringUtils.isNotBlank(lineage)) {
                    String[] lineages = StringUtils.split(lineage, " ");
                    lineageView.setLineageData(lineages[0], lineages[1]);
                }
                lineageView.setOnChooseCallBackListener(new LineageView.OnChooseCallBackListener() {
                    @Override
                    public void chooseItem(String item) {
                        user.setLineage(item);
                    }
                });

                header.setMiddleView("宗派传承");
                break;
            }

            case 11: {
                findViewById(R.id.layoutConvertView).setVisibility(View.VISIBLE);
                ConvertView convertView = (ConvertView) findViewById(R.id.reg_convert);

                // The stored conversion time is split on a space and each part stripped of its
                // year or month marker before parsing, e.g. "2010年 5月" gives year 2010 and month
                // 5. If a parse fails, any value parsed before the failure is kept, the rest stay
                // 0, and the view still receives both.
                String convertTime = user.getConvertTime();
                if (StringUtils.isNotBlank(convertTime)) {
                    String[] convertTimes = StringUtils.split(convertTime, " ");
                    int year = 0, month = 0;
                    try {
                        year = Integer.parseInt(convertTimes[0].replace("年", ""));
                        month = Integer.parseInt(convertTimes[1].replace("月", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    convertView.setConvertData(year, month);

                }
                // As with lineage, the chosen string is written into the user at once, with no
                // ModifyCallback installed.
                convertView.setOnChooseCallBackListener(new ConvertView.OnChooseCallBackListener() {
                    @Override
                    public void chooseItem(String item) {
                        user.setConvertTime(item);
                    }
                });
                header.setMiddleView("皈依日期");
                break;
            }

            default:
                break;

        }
    }

    /**
     * Stores the calendar's date in birthday and refreshes both labels. Calendar.MONTH is
     * zero-based, so the constellation lookup gets month + 1 while getAge gets the raw month: 1
     * March passes 3 and 1 to getConstellation but 2 and 1 to getAge.
     */
    private void showBirthdayInfo(Calendar calendar) {
        String constellation = TextUtils.getConstellation(calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        birthday = calendar.getTime();
        constellationText.setText(constellation);
        int age = TextUtils.getAge(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        ageText.setText(age + "");
    }

    /**
     * Reads an eight-digit year-month-day string; if parsing throws ParseException the trace is
     * printed and the current time, set up before the attempt, is returned instead.
     */
    public Date parseDate(String date) {
        Date result = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            result = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initBirthdayPicker() {
        constellationText = (TextView) findViewById(R.id.reg_birthday_htv_constellation);
        ageText = (TextView) findViewById(R.id.reg_birthday_htv_age);
        birthdayPicker = (DatePicker) findViewById(R.id.reg_birthday_dp_birthday);

        // 默认值
        String userBirthday = "19900101";
        // Uses the user's birthday formatted with the compact date format, or the 19900101 default
        // when none is set, and reads it back through parseDate's yyyyMMdd pattern.
        birthday = parseDate(user.getBirthDay() == null ? userBirthday : DateFormats.COMPACT_DATE_FORMAT.format(user.getBirthDay()));
        // 确定最大最小日期
        Calendar maxCalendar = Calendar.getInstance();
        Calendar minCalendar = Calendar.getInstance();
        // Bounds keep today's month, day and time of day: if the current year is Y, maxBirthday
        // falls in Y − 12 and minBirthday in Y − 100.
        maxCalendar.set(Calendar.YEAR, maxCalendar.get(Calendar.YEAR) - 12);
        maxBirthday = maxCalendar.getTime();
        minCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) - 100);
        minBirthday = minCalendar.getTime();

        calendar = Calendar.getInstance();
        calendar.setTime(birthday);

        // showBirthdayInfo runs before init so the labels and birthday match the starting date;
        // passing this as listener routes later picks to onDateChanged.
        showBirthdayInfo(calendar);
        birthdayPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                ModifyUserActivity.this);

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        // A fresh Calendar keeps the current time of day, and the bounds carry one too. A pick
        // after maxBirthday or before minBirthday is rolled back: the picker is reinitialised from
        // the last accepted birthday, and birthday and the labels stay as they were. An in-range
        // pick becomes the new birthday through showBirthdayInfo.
        calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        if (calendar.getTime().after(maxBirthday) || calendar.getTime().before(minBirthday)) {
            calendar.setTime(birthday);

            // 超出范围时恢复为上一次的有效日期
            birthdayPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);

        } else {
            showBirthdayInfo(calendar);
        }
    }

    /**
     * Replaces any earlier callback; setupField installs at most one per type.
     */
    public void setModifyUserListener(ModifyCallback modifyCallback) {
        this.modifyCallback = modifyCallback;
    }

}
