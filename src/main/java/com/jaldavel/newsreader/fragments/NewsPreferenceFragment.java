/*
 * Builds the app's settings screen from the settings XML resource and binds each preference to a
 * value kept by the shared-preference helper singletons. onCreate inflates the XML, sets every
 * widget from the stored values, and attaches listeners that write each change back and refresh
 * the summary text. onResume syncs the edition list with the stored edition code and name.
 * onPostResume rebuilds the reminder and filtered-source titles and summaries from the database
 * and the filtered-source store. Reminder time changes arriving through setTime are gated by the
 * three instance flags.
 */
package com.jaldavel.newsreader.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.jaldavel.newsreader.FilterSourceActivity;
import com.jaldavel.newsreader.LicensesActivity;
import com.jaldavel.newsreader.NewsPreferencesActivity;
import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.RemindersActivity;
import com.jaldavel.newsreader.TimePickerDialog;
import com.jaldavel.newsreader.data.objects.Reminder;
import com.jaldavel.newsreader.data.sharedpref.FilteredSourcePreference;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;
import com.jaldavel.newsreader.data.sharedpref.ReminderUtils;
import com.jaldavel.newsreader.data.sql.NGRDataBase;
import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Set;

public class NewsPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, TimePickerDialog.Listener {

    /**
     * Reminder-enabled state read in onCreate; setTime compares it with isModified.
     */
    boolean isActive;
    boolean isModified = false;
    /**
     * Also gates setTime, which returns early while this is false.
     */
    boolean current = false;

    private static boolean isLooping;

    private static boolean justCreated;

    /**
     * Filtered-source set seen on the previous onPostResume pass, kept to detect a change and
     * report it to the host activity.
     */
    private Set<String> sourcesSet;

    /**
     * Left empty; the preference hierarchy is inflated in onCreate with addPreferencesFromResource
     * instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below; until the XML is added, every lookup
        // finds nothing.
        addPreferencesFromResource(R.xml.settings);

        isActive = ReminderUtils.sharedInstance().isReminderActivated(getActivity());
        final Preference reminderTimePref = findPreference("prefReminderTime");
        // This listener is replaced by the one set further down, so clicks end up opening
        // RemindersActivity through that later anonymous listener.
        reminderTimePref.setOnPreferenceClickListener(this);

        final Preference filteredSourcesPref = findPreference("prefFilteredSources");
        filteredSourcesPref.setOnPreferenceClickListener(this);

        Preference darkThemeCb = findPreference("prefThemeDarkCb");
        if (darkThemeCb != null) {
            if (NGRSharedPreference.sharedInstance().getCurrentTheme() == NGRSharedPreference.ENUM_THEME.THEME_DARK) {
                // CheckBoxPreference extends TwoStatePreference, so both branches call the same
                // setChecked; the check only picks which cast to use for the widget type in the
                // XML.
                if (darkThemeCb instanceof CheckBoxPreference) {
                    ((CheckBoxPreference) darkThemeCb).setChecked(true);
                } else {
                    ((TwoStatePreference) darkThemeCb).setChecked(true);
                }
            } else {
                if (darkThemeCb instanceof CheckBoxPreference) {
                    ((CheckBoxPreference) darkThemeCb).setChecked(false);
                } else {
                    ((TwoStatePreference) darkThemeCb).setChecked(false);
                }
            }

            darkThemeCb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference pref, Object newValue) {

                    Boolean enabled = (Boolean) newValue;
                    if (enabled) {
                        NGRSharedPreference.sharedInstance().setCurrentTheme(getActivity(), NGRSharedPreference.ENUM_THEME.THEME_DARK);
                    } else {
                        NGRSharedPreference.sharedInstance().setCurrentTheme(getActivity(), NGRSharedPreference.ENUM_THEME.THEME_LIGHT);
                    }
                    // The activity is restarted so the new theme is applied, except when switching
                    // to dark while NewsPreferencesActivity.lastWasBlack is already set.
                    if (!NewsPreferencesActivity.lastWasBlack || !enabled) {
                        // Below API 11 there is no recreate(), so the activity is finished and
                        // started again from its own launch intent.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            Intent intent = getActivity().getIntent();
                            getActivity().finish();
                            startActivity(intent);
                        } else {
                            getActivity().recreate();
                        }
                    }
                    // Returning true lets the preference store the new checked state.
                    return true;

                }
            });
        }

        Preference rateMePref = findPreference("prefRateMe");
        if (rateMePref != null) {
            rateMePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    String appPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    return true;
                }
            });
        }

        PreferenceCategory devCategory = findPreference("prefCatDev");

        final Preference removeAdsPref = findPreference("prefRemoveAds");
        if (removeAdsPref != null) {
            // When the developer category exists, the item is taken out of it so it is not shown
            // there; the click listener below is still attached to the detached preference.
            if (devCategory != null) {
                devCategory.removePreference(removeAdsPref);
            }
            removeAdsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference pref) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jaldavel.newsreaderpro")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jaldavel.newsreaderpro")));
                    }
                    return true;
                }
            });
        }

        // Replaces the listener set right after the lookup at the top of onCreate.
        filteredSourcesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                Intent intent = new Intent(getActivity(), FilterSourceActivity.class);
                startActivity(intent);
                return true;
            }
        });

        reminderTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                Intent intent = new Intent(getActivity(), RemindersActivity.class);
                startActivity(intent);
                return true;
            }
        });

        final Preference sourceCatPref = findPreference("prefOpenSources");
        sourceCatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                Intent intent = new Intent(getActivity(), LicensesActivity.class);
                startActivity(intent);
                return true;
            }
        });

        final Preference contactPref = findPreference("prefContact");
        contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref) {
                // The subject comes from a string resource; ACTION_SENDTO with a mailto URI limits
                // the chooser to email apps.
                Uri uri = Uri.parse("mailto:support@mail.example?subject=" + getString(R.string.pref_contact_sub));
                Intent it = new Intent(Intent.ACTION_SENDTO);
                it.setData(uri);
                startActivity(Intent.createChooser(it, "Send Email"));
                return true;
            }
        });

        final ListPreference tempPreference = findPreference("prefMeteoTemp");
        final String[] tempUnits = getResources().getStringArray(R.array.temp_units);
        // The stored unit is a position: it indexes both the label array for the summary and the
        // values array for the default.
        int tempUnit = NGRSharedPreference.sharedInstance().getTempUnit(getActivity());
        tempPreference.setSummary(tempUnits[tempUnit]);
        tempPreference.setDefaultValue(getResources().getStringArray(R.array.temp_units_val)[tempUnit]);
        tempPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Entry values are parsed as positions, so picking the entry whose value is "1"
                // stores 1 and shows tempUnits[1] as the summary; the values array must hold "0",
                // "1", ... in label order.
                int temp = Integer.parseInt((String) newValue);
                NGRSharedPreference.sharedInstance().setTempUnit(getActivity(), temp);
                tempPreference.setSummary(tempUnits[temp]);
                return true;
            }
        });
        // Entries and entry values are set after the listener, but before the screen is shown, so
        // the list is complete when the dialog opens.
        tempPreference.setEntries(tempUnits);
        tempPreference.setEntryValues(getResources().getStringArray(R.array.temp_units_val));

        final ListPreference windPreference = findPreference("prefMeteoWind");
        final String[] windUnits = getResources().getStringArray(R.array.wind_units);
        int windUnit = NGRSharedPreference.sharedInstance().getWindUnit(getActivity());
        windPreference.setSummary(windUnits[windUnit]);
        // The wind list takes both its default and, below, its entry values from the temperature
        // values array, so wind values are read as positions in the same way as temperature.
        windPreference.setDefaultValue(getResources().getStringArray(R.array.temp_units_val)[windUnit]);
        windPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Same parse-as-position rule as the temperature list; the parsed value indexes
                // windUnits directly.
                int wind = Integer.parseInt((String) newValue);
                NGRSharedPreference.sharedInstance().setWindUnit(getActivity(), wind);
                windPreference.setSummary(windUnits[wind]);
                return true;
            }
        });
        windPreference.setEntries(windUnits);
        windPreference.setEntryValues(getResources().getStringArray(R.array.temp_units_val));

        Preference meteoCb = findPreference("prefMeteoCb");
        if (meteoCb != null) {
            // The stored flag is used as is for the check state; the listener below passes every
            // toggle straight to enableMeteo.
            boolean meteoEnabled = NGRSharedPreference.sharedInstance().isMeteoEnable(getActivity());
            if (meteoCb instanceof CheckBoxPreference) {
                ((CheckBoxPreference)meteoCb).setChecked(meteoEnabled);
            } else {
                ((TwoStatePreference)meteoCb).setChecked(meteoEnabled);
            }

            meteoCb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference pref, Object newValue) {

                    Boolean enabled = (Boolean)newValue;
                    NGRSharedPreference.sharedInstance().enableMeteo(getActivity(), enabled);
                    return true;
                }
            });
        }

        final ListPreference imagesPreference = findPreference("prefImagesList");
        final String[] imageSizes = getResources().getStringArray(R.array.image_size_units);
        // The stored size is used both as the selected index and as the summary index, so the
        // list's values must equal their positions.
        int imageSize = NGRSharedPreference.sharedInstance().getImageSize(getActivity());
        imagesPreference.setSummary(imageSizes[imageSize]);
        imagesPreference.setValueIndex(imageSize);
        imagesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newImageSize = Integer.parseInt((String) newValue);
                NGRSharedPreference.sharedInstance().setImageSize(getActivity(), newImageSize);
                imagesPreference.setSummary(imageSizes[newImageSize]);
                return true;
            }
        });

        final ListPreference maxArticlesListPreference = findPreference("prefMaxArticlesList");
        // The labels use the image_only_units array, while getSelectedMaxIndex reads numbers from
        // image_only_values; both arrays must stay the same length and order.
        final String[] maxArticlesUnit = getResources().getStringArray(R.array.image_only_units);
        // The stored setting is an article count, not a position, so it is turned into a list
        // position before the summary and selection are set.
        int defaultMax = getSelectedMaxIndex(NGRSharedPreference.sharedInstance().getMaxArticles(getActivity()));
        maxArticlesListPreference.setSummary(maxArticlesUnit[defaultMax]);
        maxArticlesListPreference.setValueIndex(defaultMax);
        maxArticlesListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Unlike the other lists, the value itself (the count) is stored, and only the
                // summary needs the position lookup.
                int maxArticle = Integer.parseInt((String)newValue);
                NGRSharedPreference.sharedInstance().setMaxArticles(getActivity(), maxArticle);
                int selectedIndex = getSelectedMaxIndex(maxArticle);
                maxArticlesListPreference.setSummary(maxArticlesUnit[selectedIndex]);
                return true;
            }
        });

        Preference headlinesPreference = findPreference("prefHeadlinesCb");
        // Check state comes from needDisplayDesc; the listener writes it back with setDisplayDesc.
        if (headlinesPreference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)headlinesPreference).setChecked(NGRSharedPreference.sharedInstance().needDisplayDesc(getActivity()));
        } else {
            ((TwoStatePreference)headlinesPreference).setChecked(NGRSharedPreference.sharedInstance().needDisplayDesc(getActivity()));
        }
        headlinesPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setDisplayDesc(getActivity(), enabled);
                return true;
            }
        });

        // Bound to isWithImageOnly and written with setArticleWithImageOnly.
        Preference imagePreference = findPreference("preImageOnlyCb");
        if (imagePreference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)imagePreference).setChecked(NGRSharedPreference.sharedInstance().isWithImageOnly(getActivity()));
        } else {
            ((TwoStatePreference)imagePreference).setChecked(NGRSharedPreference.sharedInstance().isWithImageOnly(getActivity()));
        }
        imagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setArticleWithImageOnly(getActivity(), enabled);
                return true;
            }
        });

        // Bound to isIncognitoMode and written with setIncognitoMode.
        Preference incognitoPreference = findPreference("prefIncognitoCb");
        if (incognitoPreference instanceof CheckBoxPreference) {
            ((CheckBoxPreference)incognitoPreference).setChecked(NGRSharedPreference.sharedInstance().isIncognitoMode(getActivity()));
        } else {
            ((TwoStatePreference)incognitoPreference).setChecked(NGRSharedPreference.sharedInstance().isIncognitoMode(getActivity()));
        }
        incognitoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setIncognitoMode(getActivity(), enabled);
                return true;
            }
        });

        // Bound to clearWebviewCacheEnabled and written with setClearWebviewCache.
        Preference clearCacheCbPref = findPreference("prefClearCacheCb");
        if (clearCacheCbPref instanceof CheckBoxPreference) {
            ((CheckBoxPreference)clearCacheCbPref).setChecked(NGRSharedPreference.sharedInstance().clearWebviewCacheEnabled(getActivity()));
        } else {
            ((TwoStatePreference)clearCacheCbPref).setChecked(NGRSharedPreference.sharedInstance().clearWebviewCacheEnabled(getActivity()));
        }
        clearCacheCbPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setClearWebviewCache(getActivity(), enabled);
                return true;
            }
        });

        final ListPreference textSizePref = findPreference("prefTextSize");
        final String[] textSizes = getResources().getStringArray(R.array.text_size_units);
        // As with image size, the stored text size is the position in text_size_units and in the
        // list's values.
        int textSize = NGRSharedPreference.sharedInstance().getTextSize(getActivity());
        textSizePref.setSummary(textSizes[textSize]);
        textSizePref.setValueIndex(textSize);
        textSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newTextSize = Integer.parseInt((String) newValue);
                NGRSharedPreference.sharedInstance().setTextSize(getActivity(), newTextSize);
                textSizePref.setSummary(textSizes[newTextSize]);
                return true;
            }
        });

        // Bound to applyTextSizeToArticle and written with setApplyTextSizeToArticle.
        Preference textSizeWebViewPref = findPreference("prefTextSizeWebView");
        if (textSizeWebViewPref instanceof CheckBoxPreference) {
            ((CheckBoxPreference)textSizeWebViewPref).setChecked(NGRSharedPreference.sharedInstance().applyTextSizeToArticle(getActivity()));
        } else {
            ((TwoStatePreference)textSizeWebViewPref).setChecked(NGRSharedPreference.sharedInstance().applyTextSizeToArticle(getActivity()));
        }
        textSizeWebViewPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setApplyTextSizeToArticle(getActivity(), enabled);
                return true;
            }
        });


        // Bound to needDisplayBrowser and written with setDisplayBrowser.
        Preference enabledDefaultBrowserPref = findPreference("prefBrowserCb");
        if (enabledDefaultBrowserPref instanceof CheckBoxPreference) {
            ((CheckBoxPreference)enabledDefaultBrowserPref).setChecked(NGRSharedPreference.sharedInstance().needDisplayBrowser(getActivity()));
        } else {
            ((TwoStatePreference)enabledDefaultBrowserPref).setChecked(NGRSharedPreference.sharedInstance().needDisplayBrowser(getActivity()));
        }
        enabledDefaultBrowserPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                Boolean enabled = (Boolean)newValue;
                NGRSharedPreference.sharedInstance().setDisplayBrowser(getActivity(), enabled);
                return true;
            }
        });
    }


    /**
     * Gets the position of the first entry in image_only_values whose number equals max; for
     * values 10, 20, 50 and max 20 the loop breaks with index 1. When nothing matches, the loop
     * runs through and the result equals the array length.
     */
    private int getSelectedMaxIndex(int max) {
        String[] maxValues = getResources().getStringArray(R.array.image_only_values);
        int index = 0;
        for (String maxValue : maxValues) {
            // Each entry is parsed with Integer.parseInt, so the array must hold only integer
            // strings.
            if (Integer.parseInt(maxValue) == max) {
                break;
            }
            index++;
        }
        return index;
    }

    @Override
    public void onResume() {
        boolean found = false;
        ListPreference editionPreference = findPreference("prefEdition");
        String currentEditionName = NGRSharedPreference.sharedInstance().getEditionName(getActivity());
        String currentEditionCode = NGRSharedPreference.sharedInstance().getEditionCode(getActivity());
        if (editionPreference != null) {
            // The loop has no break, so if several entry values match the stored code
            // case-insensitively, the last one is selected.
            for (int i = 0; i < editionPreference.getEntryValues().length; i++) {
                if (((String) editionPreference.getEntryValues()[i]).equalsIgnoreCase(currentEditionCode)) {
                    editionPreference.setValueIndex(i);
                    found = true;
                }
            }
        }
        // With no match, the first edition in the list is selected.
        if (!found) {
            editionPreference.setValueIndex(0);
        }

        editionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue != null) {
                    NGRSharedPreference.sharedInstance().setEditionCode(getActivity(), (String) newValue);
                    // The label is found by the position of the chosen value among the entry
                    // values; both the summary and the stored edition name are set from that
                    // label.
                    int index = editionPreference.findIndexOfValue(((String)newValue));
                    String editionName = editionPreference.getEntries()[index].toString();
                    editionPreference.setSummary(editionName);
                    NGRSharedPreference.sharedInstance().setEditionName(getActivity(), editionName);
                }
                return true ;
            }
        });

        // The summary shows the stored name rather than the label of the selected entry, so the
        // two can differ when the fallback at index 0 was used.
        editionPreference.setSummary(currentEditionName);
        // The preference values are synced before the framework's own resume runs.
        super.onResume();
    }

    /**
     * Shows the saved reminder time as hour plus zero-padded minutes: hour 7 and min 5 give
     * "7:05"; the hour is not padded. It reads the "hour" and "min" keys of the Bundle from
     * ReminderUtils.
     */
    private void setTextPreferenceHour() {
        final Preference reminderTimePref = findPreference("prefReminderTime");

        Bundle bundle = ReminderUtils.sharedInstance().getReminder(getActivity());
        int hour = bundle.getInt("hour");
        int min = bundle.getInt("min");
        String minutesString = "";
        if (min < 10) {
            minutesString = "0" + min;
        } else {
            minutesString += min;
        }

        reminderTimePref.setSummary(getString(R.string.pref_reminder_hour_text, hour + ":"+ minutesString));
    }

    /**
     * Refreshes the titles and summaries that depend on data changed in other activities:
     * scheduled reminders from the database and the filtered-source set.
     */
    public void onPostResume() {
        String summary = "";
        final Preference reminderTimePref = findPreference("prefReminderTime");
        if (reminderTimePref != null) {
            ArrayList<Reminder> reminders = NGRDataBase.sharedInstance(getActivity()).getAllReminders();
            if (reminders != null && reminders.size() > 0) {
                // A single reminder uses the singular string with 1, and any larger count uses the
                // plural string with the count.
                reminderTimePref.setTitle((reminders.size() == 1)?getString(R.string.nb_notification_schedule, 1):getString(R.string.nb_notifications_schedule, reminders.size()));
                for(int i = 0; i < reminders.size(); i++) {
                    summary += reminders.get(i).getTitle() + ", ";
                }
                // Titles are joined with ", ", then the trailing separator is cut: "Morning,
                // Evening, " becomes "Morning, Evening".
                reminderTimePref.setSummary((summary.length() > 2) ? summary.substring(0, summary.length() - 2) : summary);
            } else {
                // An empty or null list shows the "none scheduled" title and clears the summary.
                reminderTimePref.setTitle(R.string.no_notifications_schedule);
                reminderTimePref.setSummary("");
            }
        }

        // The summary buffer is reused for the source list, so it is reset here.
        summary = "";
        final Preference filteredSourcesPref = findPreference("prefFilteredSources");
        if (filteredSourcesPref != null) {

            // Below API 11 the filtered-source item is hidden and no result is reported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                filteredSourcesPref.setVisible(false);
            } else {
                Set<String> sources = FilteredSourcePreference.sharedInstance().getFilteredSources(getActivity());
                // This compares references, not contents: result 888 is set whenever the store
                // returns a different Set object from the one kept on the previous pass, including
                // the first pass with a non-null set.
                if (sourcesSet != sources) {
                    getActivity().setResult(888);
                    sourcesSet = sources;
                }
                if (sources != null && sources.size() > 0) {
                    // Uses the same singular/plural choice and trailing-separator trim as the
                    // reminder list above.
                    filteredSourcesPref.setTitle((sources.size() == 1) ? getString(R.string.nb_source_filtered, 1) : getString(R.string.nb_sources_filtered, sources.size()));
                    for (String src : sources) {
                        summary += src + ", ";
                    }
                    filteredSourcesPref.setSummary((summary.length() > 2) ? summary.substring(0, summary.length() - 2) : summary);
                } else {
                    filteredSourcesPref.setTitle(R.string.no_sources_filtered);
                    filteredSourcesPref.setSummary("");
                }
            }
        }
    }

    @Override
    public void setTime(String date, int hour, int minutes) {
        // Returns without saving unless current is true and isModified differs from isActive.
        if (isModified == isActive || !current) {
            return;
        }
        // Saves the reminder time, then refreshes the summary text from the value read back.
        ReminderUtils.sharedInstance().setReminder(getActivity(), hour, minutes);
        setTextPreferenceHour();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(getActivity(), RemindersActivity.class);
        startActivity(i);
        // Returning false reports the click as not handled, so the preference's default click
        // handling can still run after RemindersActivity is started.
        return false;
    }
}
