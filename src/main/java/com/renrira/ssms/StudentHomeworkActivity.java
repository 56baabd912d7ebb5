/*
 * Shows a student's homework for one day next to a calendar of the days that have homework.
 * onCreate wires the views and loads with no date. The first successful response selects its date,
 * marks every homework date and bounds the calendar, guarded by isCalendarLoadedWithData. Every
 * successful response rebuilds the subject list and general attachments through updateHomework and
 * addAttachments. Tapping a date or the today menu item calls showHomeworkOfDate, which fetches
 * that day again. Attachments become YouTube, Vimeo or file rows, and all image files of the day
 * share one album for the gallery.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ct7ct7ct7.androidvimeoplayer.model.VimeoThumbnail;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.CalendarViewDecorators.CircleDateDecorator;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.Vimeo.VimeoHelper;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.model.HomeworkAttachment;
import com.renrira.ssms.student.model.StudentHomework;
import com.renrira.ssms.student.model.SubjectHomework;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

public class StudentHomeworkActivity extends BaseActivity
{
	private View noHomeworkLabel;
	private View homeworkRootView;
	private LinearLayout listView;
	private CalendarDay currentSelectedDate;

	private ProgressBar progressBar;

	private LinearLayout calendarViewRoot;
	private TransitionSet calendarViewTransition;

	private MaterialCalendarView calendarView;

	private User user;
	private ScrollView scrollView;
	private TextSwitcher textSwitcher;
	private LinearLayout attachmentContainer;
	private boolean isCalendarLoadedWithData; //Used to update the calendar once with data

	/**
	 * Date the first response reported. It stays null if that date was empty, and then the today
	 * menu item does nothing.
	 */
	private CalendarDay latestHomeworkDate;

	/**
	 * Cycled by subject position. The counter is raised before use, so the first subject gets
	 * green and the sixth gets cyan.
	 */
	private int backgrounds[] = {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo, R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_brown};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_homework);
		setupGenericToolbar(getTitleForToolbar());


		calendarView = (MaterialCalendarView) findViewById(R.id.material_calendar_view);
		calendarViewRoot = (LinearLayout) findViewById(R.id.container);

		noHomeworkLabel = findViewById(R.id.no_homework_label);
		homeworkRootView = findViewById(R.id.hw_root_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_indicator);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		textSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
		// Builds the TextViews the switcher alternates between when setDateToLabel changes the
		// text, so each new date label animates in.
		textSwitcher.setFactory(() ->
		{
			TextView textView = new TextView(StudentHomeworkActivity.this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setPadding(8, 4, 8, 8);
			// The resource-only setTextAppearance overload exists from API 23; older devices need
			// the overload that takes a Context.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				textView.setTextAppearance(R.style.TextAppearance_eduCare_Subtitle2);
			else
				textView.setTextAppearance(StudentHomeworkActivity.this, R.style.TextAppearance_eduCare_Subtitle2);
			textView.setTypeface(Typeface.SANS_SERIF);
			textView.setTextColor(Util.getAttributeColor(StudentHomeworkActivity.this, R.attr.appColorPrimary));
			textView.setGravity(Gravity.CENTER);
			return textView;
		});

		attachmentContainer = (LinearLayout) findViewById(R.id.attachments_layout);

		listView = findViewById(R.id.homework_list);

		calendarViewTransition = new AutoTransition();
		calendarViewTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

		calendarView.setOnDateChangedListener((widget, date, selected) -> showHomeworkOfDate(date));

		// A null date lets the server pick the day. The first response also seeds the calendar
		// state.
		loadHomeworkOfDate(null, true);
	}

	private void showHomeworkOfDate(CalendarDay date)
	{
		// Compares references, not dates. Only the very same CalendarDay object as last time skips
		// the reload; an equal day in a new object fetches again.
		if (currentSelectedDate != date)
		{
			setDateToLabel(date);
			loadHomeworkOfDate(date, false);
		}
		currentSelectedDate = date;
	}

	private void setDateToLabel(CalendarDay date)
	{
		// Gives the full weekday name, two spaces, the full month name, the day and the year. It
		// is posted to the UI thread.
		runOnUiThread(() -> textSwitcher.setText(Util.formatDate(date.getDate(), "EEEE  MMMM d, y")));
	}

	private void loadHomeworkOfDate(CalendarDay calendarDay, boolean showProgressBar)
	{
		// Fetched once and cached for later requests and for the notification update.
		if (user == null)
			user = Util.getUser(this);
		AppService appService = (AppService) ServiceLoader.createService(AppService.class);

		hideNoHomeworkLabel(true);
		// Hides the homework area while the request runs. Both failure callbacks show it again
		// with whatever it last held.
		showProgressBarView(true);

		// Sent to the server as yyyy-MM-dd, or null on the first load.
		String date = calendarDay == null ? null : Util.formatDate(calendarDay.getDate(), "yyyy-MM-dd");

		Call<ZResponse> call = getServiceCall(appService, user, date, showProgressBar);

		call.enqueue(new CallbackHandlerImpl<StudentHomework>(this, true, true, StudentHomework.class)
		{
			@Override
			protected void failure(Throwable t)
			{
				showProgressBarView(false);
			}

			@Override
			protected void failure(Response<ZResponse> response)
			{
				showProgressBarView(false);
			}

			@Override
			protected void success(StudentHomework homework)
			{
				showProgressBarView(false);

				// Shows the empty label when the homework object is missing, or when it has
				// neither general attachments nor subjects.
				if (homework.getHomework() == null || (CollectionUtils.isEmpty(homework.getHomework().getAttachments()) && CollectionUtils.isEmpty(homework.getHomework().getHomework_subjects())))
					hideNoHomeworkLabel(false);
				else
					hideNoHomeworkLabel(true);

				// Runs on the first successful response only. If the initial load fails, the first
				// successful date load does the seeding.
				if (!isCalendarLoadedWithData)
				{
					if (!TextUtils.isEmpty(homework.getDate()))
					{
						latestHomeworkDate = CalendarDay.from(Util.convertToDate(homework.getDate()));
						setDateToLabel(latestHomeworkDate);
						calendarView.setDateSelected(latestHomeworkDate, true);
						calendarView.setCurrentDate(latestHomeworkDate, true);
					}

					updateNotificationOf(user);

					// Called once because of the flag. Each call would add another decorator.
					setHomeworkDates(homework.getDates());
					setDateRangeLimitOfCalendar(homework.getMinDate(), homework.getMaxDate());

					isCalendarLoadedWithData = true;
				}

				updateHomework(homework);
			}
		});
	}

	/**
	 * The set collapses duplicate dates. The decorator is added only if at least one date parses.
	 */
	private void setHomeworkDates(List<String> dates)
	{
		HashSet<CalendarDay> list = new HashSet<>();

		for (String date : dates)
		{
			try
			{
				Date localDate = Util.convertToDate(date);
				list.add(CalendarDay.from(localDate));
			}
			catch (Exception e)
			{
				// dates that can't be parsed are skipped
			}
		}
		if (!list.isEmpty())
			calendarView.addDecorator(new CircleDateDecorator(StudentHomeworkActivity.this, list));
	}

	private void setDateRangeLimitOfCalendar(String min, String max)
	{
		// If either bound is missing, the calendar stays unbounded.
		if (min == null || max == null)
		{
			return;
		}
		try
		{
			Date minDate = Util.convertToDate(min);
			Date maxDate = Util.convertToDate(max);
			calendarView.state().edit()
					.setMinimumDate(minDate)
					.setMaximumDate(maxDate)
					.commit();

		}
		catch (Exception e)
		{
			// A parse failure shows the exception text. The range is left unchanged because commit
			// is never reached.
			Util.showToast(StudentHomeworkActivity.this, e.getMessage());
		}
	}


	private void hideNoHomeworkLabel(boolean hide)
	{
		noHomeworkLabel.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	private void showProgressBarView(boolean show)
	{
		if (progressBar == null)
		{
			return;
		}
		// The spinner and the homework area are shown one at a time, never together.
		if (show)
		{
			homeworkRootView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			homeworkRootView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void setCalendarViewMode(CalendarMode calendarMode)
	{
		// Must run before the state commit, so the switch between week and month layout animates
		// inside the container.
		TransitionManager.beginDelayedTransition(calendarViewRoot, calendarViewTransition);
		calendarView.state().edit()
				.setCalendarDisplayMode(calendarMode)
				.commit();
	}


	private void updateHomework(StudentHomework homework)
	{

		// Cleared first, so rows from the previously shown date vanish even when the new response
		// has no homework.
		listView.removeAllViews();
		attachmentContainer.removeAllViews();

		if (homework == null || homework.getHomework() == null)
		{
			return;
		}

		// Shared by every subject and by the general attachments, so gallery indices run across
		// all images of the day in render order.
		Album album = new Album();
		List<AlbumImage> albumImages = new ArrayList<>();

		LayoutInflater inflater = LayoutInflater.from(StudentHomeworkActivity.this);
		List<SubjectHomework> homeworkSubjects = homework.getHomework().getHomework_subjects();


		if (!CollectionUtils.isEmpty(homeworkSubjects))
		{
			int backgroundIndex = 0;
			for (SubjectHomework homeworkSubject : homeworkSubjects)
			{
				backgroundIndex++;
				View homeworkView = inflater.inflate(R.layout.s_homework_item, listView, false);

				TextView subjectNameView = (TextView) homeworkView.findViewById(R.id.homework_subject);
				TextView homeworkView1 = (TextView) homeworkView.findViewById(R.id.homework_assigned);

				subjectNameView.setText(homeworkSubject.getSubject());
				// Makes links inside the homework text clickable.
				homeworkView1.setMovementMethod(LinkMovementMethod.getInstance());
				homeworkView1.setText(homeworkSubject.getHomework());
				String subject = homeworkSubject.getSubject();
				TextView icon = (TextView) homeworkView.findViewById(R.id.subject_icon);

				// The icon shows the subject's first character in upper case.
				icon.setText(String.valueOf(subject.toUpperCase().charAt(0)));
				icon.setBackgroundResource(backgrounds[backgroundIndex % backgrounds.length]);

				LinearLayout container = (LinearLayout) homeworkView.findViewById(R.id.attachment_container_layout);

				List<HomeworkAttachment> attachments = homeworkSubject.getAttachments();

				container.removeAllViews();
				addAttachments(container, attachments, album, albumImages);
				listView.addView(homeworkView);
			}
		}

		if (!CollectionUtils.isEmpty(homework.getHomework().getAttachments()))
		{
			List<HomeworkAttachment> attachments = homework.getHomework().getAttachments();
			// General attachments come after the subject ones, so their image indices continue
			// where the subjects stopped.
			addAttachments(attachmentContainer, attachments, album, albumImages);
		}
	}

	private void addAttachments(LinearLayout container, List<HomeworkAttachment> attachments, Album album, List<AlbumImage> albumImages)
	{
		if (attachments == null)
		{
			return;
		}
		for (HomeworkAttachment attachment : attachments)
		{
			View childView = LayoutInflater.from(StudentHomeworkActivity.this).inflate(R.layout.add_homework_attachment, container, false);

			ImageView imageView = (ImageView) childView.findViewById(R.id.image);
			View layout = childView.findViewById(R.id.imageview_layout);
			TextView fileNameView = (TextView) childView.findViewById(R.id.file_name);
			TextView fileSizeView = (TextView) childView.findViewById(R.id.file_size);
			TextView mimeTypeIcon = (TextView) childView.findViewById(R.id.mime_type_icon);
			ImageButton downloadButton = (ImageButton) childView.findViewById(R.id.download_button);
			MaterialButton openButton = (MaterialButton) childView.findViewById(R.id.button_open);
			View playIcon = childView.findViewById(R.id.play_icon);

			// The source is matched case-insensitively. A null or any other source falls through
			// to the file branch.
			if (attachment.getSource() != null && attachment.getSource().equalsIgnoreCase("youtube"))
			{

				String url = YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink());

				Glide.with(StudentHomeworkActivity.this)
						.load(url)
						.placeholder(R.drawable.placeholder_image)
						.into(imageView);

				playIcon.setVisibility(View.VISIBLE);
				mimeTypeIcon.setVisibility(View.GONE);

				fileNameView.setText(attachment.getTitle());
				fileSizeView.setText(attachment.getSource());

				// Tapping anywhere on the row opens the player with the attachment's link.
				childView.setOnClickListener((v) -> startActivity(YouTubeStandalonePlayer.createVideoIntent(this, attachment.getLink())));
				openButton.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				container.addView(childView);
			}
			else
				if (attachment.getSource() != null && attachment.getSource().equalsIgnoreCase("vimeo"))
				{
					// The link must parse as a number, or Long.valueOf throws. The thumbnail
					// arrives later through the callback and is loaded into this row's image view.
					VimeoHelper.fetchThumbnail(StudentHomeworkActivity.this, Long.valueOf(attachment.getLink()), (VimeoThumbnail vimeoThumbnail) ->
					{
						String url = vimeoThumbnail.thumbnailUrl;

						Glide.with(StudentHomeworkActivity.this)
								.load(url)
								.placeholder(R.drawable.placeholder_image)
								.into(imageView);
					});

					playIcon.setVisibility(View.VISIBLE);
					mimeTypeIcon.setVisibility(View.GONE);

					fileNameView.setText(attachment.getTitle());
					fileSizeView.setText(attachment.getSource());

					childView.setOnClickListener((v) -> startActivity(VimeoStandalonePlayer.createVideoIntent(this, attachment.getLink())));
					openButton.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					container.addView(childView);

				} else
				{
					fileSizeView.setVisibility(View.GONE);
					playIcon.setVisibility(View.GONE);
					// This branch reads file metadata, so it expects getFile to be present.
					HomeworkAttachment.Resource file = attachment.getFile();

					String fileType = file.getCtype();
					long fileId = file.getPk();
					String fileName = file.getOriginal_file_name();
					String title = attachment.getTitle();
					String url = file.getUrl();
					String servingUrl = file.getServing_url();
					// Captured before the add, so it equals the position this image takes. For
					// example, with two images already collected this one gets index 2. Non-image
					// files capture it too but add nothing.
					final int index = albumImages.size();

					Util.setIconByMimeType(StudentHomeworkActivity.this, mimeTypeIcon, fileType);

					if (fileType != null && fileType.contains("image"))
					{
						layout.setVisibility(View.VISIBLE);
						layout.setOnClickListener((view) ->
						{
							// The list is handed to the album at click time, so it holds every
							// image from the full render, not only those before this row.
							if (albumImages.size() > 0)
							{
								album.setImages(albumImages);

								Intent intent = new Intent(StudentHomeworkActivity.this, ScrollableGalleryViewActivity.class);
								intent.putExtra("index", index);
								intent.putExtra("album", album);
								intent.putExtra("editable", false);

								startActivity(intent);
							}
						});

						//----- set image for each album item ---
						AlbumImage albumImage = new AlbumImage();
						albumImage.setImage(url);
						albumImage.setImage_type(fileType);
						albumImage.setPk(fileId);
						albumImage.setTitle(fileName);
						albumImage.setIndex(index);
						albumImages.add(albumImage);

						// Prefers the serving URL and falls back to the plain url when it is
						// empty.
						Glide.with(StudentHomeworkActivity.this)
								.load(TextUtils.isEmpty(servingUrl) ? url : servingUrl)
								.fitCenter()
								.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
								.placeholder(R.drawable.placeholder_image)
								.into(imageView);

					}
					else
					{
						// Non-image files
						layout.setVisibility(View.GONE);
					}

					//Check if the file exists or not

					if (FileFinder.findFile(StudentHomeworkActivity.this, fileName, fileType, fileId, "Homework_files"))
					{
						// When the file is already found under Homework_files, only the open
						// button shows; otherwise only the download button shows. Both get a
						// DownloadClickListener with the same arguments.
						openButton.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.GONE);
						openButton.setOnClickListener(new DownloadClickListener(StudentHomeworkActivity.this, fileName, fileType, fileId, "Homework_files", url));
						downloadButton.setOnClickListener(null);
					}
					else
					{
						downloadButton.setOnClickListener(new DownloadClickListener(StudentHomeworkActivity.this, fileName, fileType, fileId, "Homework_files", url));
						openButton.setOnClickListener(null);
						openButton.setVisibility(View.GONE);
						downloadButton.setVisibility(View.VISIBLE);
					}
					// The title only changes the label. The file lookup and the listeners above
					// already used the real file name.
					if (!TextUtils.isEmpty(title))
					{
						fileName = title;
					}

					fileNameView.setText(fileName);

					container.addView(childView);
				}

		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.student_homework_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item = menu.findItem(R.id.change_calendar_view);
		MenuItem todayView = menu.findItem(R.id.today_view);

		// Listeners are reattached every time the menu is prepared.
		item.setOnMenuItemClickListener((menuItem) ->
		{
			// Toggles on the checked state. Unchecked switches to months and becomes checked;
			// checked switches back to weeks.
			boolean invertMode = !menuItem.isChecked();
			CalendarMode mode = invertMode ? CalendarMode.MONTHS : CalendarMode.WEEKS;
			setCalendarViewMode(mode);
			calendarView.setVisibility(View.VISIBLE);
			menuItem.setChecked(invertMode);
			return true;
		});

		todayView.setOnMenuItemClickListener((menuItem) ->
		{
			// Does nothing until a response supplied a date.
			if (latestHomeworkDate != null)
			{
				if (currentSelectedDate != null)
				{
					// Clears the old selection, so only one day stays highlighted.
					calendarView.setDateSelected(currentSelectedDate, false);
				}
				calendarView.setDateSelected(latestHomeworkDate, true);
				calendarView.setCurrentDate(latestHomeworkDate, true);

				// Skips the reload when the current selection is already this same object.
				showHomeworkOfDate(latestHomeworkDate);
			}
			return true;
		});

		return true;
	}

	public void updateNotificationOf(User user)
	{
		user.updateNotificationStatus(this, "Homework");
	}

	public Call<ZResponse> getServiceCall(AppService service, User user, String date, boolean showProgressBar)
	{
		// Sends the cached user's token, the date or null, the flag and getType.
		return service.studentHomeworkDateWise("mobile", user.getToken(), date, showProgressBar, getType(), 1);
	}

	public String getTitleForToolbar()
	{
		return "Homework";
	}

	public String getType()
	{
		return "Homework";
	}
}
