/*
 * Hosts one of three pick lists (classes, sections or students), chosen by the "flag" extra, with
 * classes as the default. The incoming selection is loaded from the matching intent extra into a
 * single ContactDataHolder. The hosted fragment gets that holder through getContactDataList and
 * edits it in place. Pressing OK writes the holder's contents back into a result intent under the
 * same key and finishes with a result code that tells the caller which list came back.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.ClassSectionsContactListFragment;
import com.renrira.ssms.fragments.ClassSelectionListFragment;
import com.renrira.ssms.fragments.StudentContactListFragment;
import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;

public class AllClassesActivity extends BaseActivity {

    /**
     * These three values are only compared with the "flag" extra, so callers must pass one of
     * them.
     */
    public static int FLAG_CLASSES_LIST = 4369;
    public static int FLAG_SECTION_LIST = 8738;
    public static int FLAG_STUDENT_LIST = 13107;

    private ClassSection[] body;


    private ContactDataHolder contactDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_classes);
        int flag = getIntent().getIntExtra("flag", AllClassesActivity.FLAG_CLASSES_LIST);
        setupGenericToolbar(getFragmentNameForTag(flag));
        // Created before any fragment is built, so the fragment and finishActivityWithFlag share
        // this one instance.
        contactDataList = getContactDataList();
        setContactDataForFlag(flag);
        addFragmentForFlag(flag);
        View okAction = findViewById(R.id.ok_action);
        okAction.setOnClickListener(v -> finishActivityWithFlag(flag));
    }

    /**
     * Result codes are 212 for classes, 221 for sections and 222 for students. For classes and
     * sections, an empty selection sets "All" to true, so picking nothing stands for every class
     * or section. Any other flag finishes without setting a result.
     */
    private void finishActivityWithFlag(int flag) {
        Intent intent = new Intent();
        if (flag == FLAG_CLASSES_LIST) {
            intent.putParcelableArrayListExtra("classes", new ArrayList<>(contactDataList.getClassSections()));
            boolean allSelected = CollectionUtils.isEmpty(contactDataList.getClassSections());
            intent.putExtra("All", allSelected);
            setResult(212, intent);
        } else if (flag == FLAG_SECTION_LIST) {
            intent.putParcelableArrayListExtra("sections", new ArrayList<>(contactDataList.getClassSections()));
            boolean allSelected = CollectionUtils.isEmpty(contactDataList.getClassSections());
            intent.putExtra("All", allSelected);
            setResult(221, intent);
        } else if (flag == FLAG_STUDENT_LIST) {
            intent.putParcelableArrayListExtra("students", new ArrayList<>(contactDataList.getStudents()));
            setResult(222, intent);
        }
        finish();
    }


    private void setContactDataForFlag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            // The list is read under the same key that finishActivityWithFlag writes it back to.
            contactDataList.setClassSections(getIntent().getParcelableArrayListExtra("classes"));
        } else if (flag == FLAG_SECTION_LIST) {
            contactDataList.setClassSections(getIntent().getParcelableArrayListExtra("sections"));
        } else if (flag == FLAG_STUDENT_LIST) {
            contactDataList.setStudents(getIntent().getParcelableArrayListExtra("students"));
        }

    }

    private void addFragmentForFlag(int flag) {
        // The fragment is tagged with its title, for example "Sections" for FLAG_SECTION_LIST.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, getFragmentForFlag(flag), getFragmentNameForTag(flag)).commit();

    }

    private Fragment getFragmentForFlag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            ClassSelectionListFragment classListFragment = ClassSelectionListFragment.newInstance();
            classListFragment.setContactDataList(getContactDataList());
            return classListFragment;
        } else if (flag == FLAG_STUDENT_LIST) {
            StudentContactListFragment studentListFragment = StudentContactListFragment.newInstance();
            studentListFragment.setContactDataList(getContactDataList());
            return studentListFragment;
        } else if (flag == FLAG_SECTION_LIST) {
            ClassSectionsContactListFragment classSectionFragment = ClassSectionsContactListFragment.newInstance();
            classSectionFragment.setContactDataList(getContactDataList());
            return classSectionFragment;
        }
        // Reached only for a flag other than the three constants.
        return null;
    }

    /**
     * Creates the holder on first use, so the activity and every fragment calling this get the
     * same object.
     */
    public ContactDataHolder getContactDataList() {
        if (contactDataList == null) {
            contactDataList = new ContactDataHolder();
        }
        return contactDataList;
    }

    private String getFragmentNameForTag(int flag) {
        if (flag == FLAG_CLASSES_LIST) {
            return "Classes";
        } else if (flag == FLAG_STUDENT_LIST) {
            return "Students";
        } else if (flag == FLAG_SECTION_LIST) {
            return "Sections";
        }
        // A flag other than the three constants gives an empty toolbar title.
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
