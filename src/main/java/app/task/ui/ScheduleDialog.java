/*
 * Edits one Schedule through a JFace dialog. createDialogArea builds the controls and fills them
 * from the initial schedule. Once the button bar exists, every change runs updateState, which
 * enables the controls for the chosen kind and then calls applyChanges to rebuild the schedule and
 * enable OK only when it is valid. getSchedule returns the last schedule built, or null when the
 * controls hold no valid one.
 */
package app.task.ui;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.task.Schedule;

/**
 * Asks when tasks run: once at a time of day (the next one to come), or repeatedly, every hour at
 * the minutes of a minute expression between two times of day, or every day at a time. Times are
 * in the machine's time zone.
 */
public class ScheduleDialog extends Dialog {

    /**
     * Index 0 is the hourly schedule and index 1 the daily one; updateState, applyChanges and
     * showInitial all rely on this order.
     */
    private static final String[] TYPES = {"Every hour", "Every day"};

    private final Schedule initial;
    private final ZoneId zone = ZoneId.systemDefault();
    /**
     * Rebuilt by applyChanges, and null while the controls are invalid.
     */
    private Schedule schedule;

    Button onceButton;
    Button repeatButton;
    DateTime onceTime;
    Combo typeCombo;
    Text minutesText;
    DateTime fromTime;
    DateTime toTime;
    Button okButton;

    public ScheduleDialog(final Shell shell, final Schedule initial) {
        super(shell);
        this.initial = initial;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Schedule Task");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(4, false));

        onceButton = new Button(area, SWT.CHECK);
        onceButton.setText("Run once at");
        onceTime = new DateTime(area, SWT.TIME | SWT.SHORT);
        onceTime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));

        repeatButton = new Button(area, SWT.CHECK);
        repeatButton.setText("Repeat");
        typeCombo = new Combo(area, SWT.READ_ONLY);
        typeCombo.setItems(TYPES);
        typeCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));

        new Label(area, SWT.NONE).setText("at minutes");
        minutesText = new Text(area, SWT.BORDER);
        minutesText.setMessage("e.g. 0,30 or */15");
        minutesText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        new Label(area, SWT.NONE).setText("from");
        fromTime = new DateTime(area, SWT.TIME | SWT.SHORT);
        new Label(area, SWT.NONE).setText("to");
        toTime = new DateTime(area, SWT.TIME | SWT.SHORT);
        // The end of the hourly window starts at the last minute of the day unless the initial
        // schedule gives one.
        setTime(toTime, LocalTime.of(23, 59));

        onceButton.addSelectionListener(new ToggleSelectionListener(this, onceButton, onceTime, repeatButton, minutesText,
            typeCombo, fromTime, toTime, () -> { }));
        repeatButton.addListener(SWT.Selection, event -> {
            // Keeps the two check boxes exclusive: ticking Repeat unticks Run once, and unticking
            // Repeat ticks Run once again.
            onceButton.setSelection(!repeatButton.getSelection());
            updateState();
        });
        typeCombo.addListener(SWT.Selection, event -> updateState());
        onceTime.addSelectionListener(new FinishSelectionListener(this));
        fromTime.addSelectionListener(new FinishSelectionListener(this));
        toTime.addSelectionListener(new FinishSelectionListener(this));

        showInitial();
        return area;
    }

    /**
     * With no initial schedule, the dialog starts as a one-time run with the hourly type ready.
     * Otherwise it reads the schedule's map: "once" as an instant shown in local time, or
     * "minutes", "from" and an optional "to" as times of day.
     */
    private void showInitial() {
        if (initial == null) {
            onceButton.setSelection(true);
            typeCombo.select(0);
            return;
        }
        final Map map = initial.toMap();
        if (Schedule.ONCE.equals(initial.getFrequency())) {
            onceButton.setSelection(true);
            typeCombo.select(0);
            setTime(onceTime, Instant.parse((String) map.get("once")).atZone(zone).toLocalTime());
        } else {
            repeatButton.setSelection(true);
            // Any repeating frequency other than hourly shows as the daily entry.
            typeCombo.select(Schedule.HOURLY.equals(initial.getFrequency()) ? 0 : 1);
            minutesText.setText(map.get("minutes") == null ? "" : (String) map.get("minutes"));
            setTime(fromTime, LocalTime.parse((String) map.get("from")));
            if (map.get("to") != null) {
                setTime(toTime, LocalTime.parse((String) map.get("to")));
            }
        }
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Registered here, and followed by updateState, because OK exists only once the button bar
        // is made; the first updateState then sets OK for the initial values.
        minutesText.addModifyListener(new TextModifyListener(this, repeatButton, minutesText, typeCombo));
        updateState();
    }

    /**
     * Enables the controls of the chosen kind of schedule, then applies the changes.
     */
    void updateState() {
        final boolean repeat = repeatButton.getSelection();
        final boolean hourly = typeCombo.getSelectionIndex() == 0;
        onceTime.setEnabled(!repeat);
        typeCombo.setEnabled(repeat);
        // Minutes and the end time apply only to hourly repeats; a daily repeat uses the start
        // time alone.
        minutesText.setEnabled(repeat && hourly);
        minutesText.setEditable(repeat && hourly);
        fromTime.setEnabled(repeat);
        toTime.setEnabled(repeat && hourly);
        applyChanges();
    }

    /**
     * Builds the schedule from the controls; OK is enabled only for a valid one.
     */
    void applyChanges() {
        try {
            if (!repeatButton.getSelection()) {
                // For example, at 14:00 a chosen 09:30 has already passed today, so the run is set
                // for 09:30 tomorrow, while a chosen 15:00 stays today.
                ZonedDateTime next = ZonedDateTime.of(LocalDate.now(zone), getTime(onceTime), zone);
                if (next.isBefore(ZonedDateTime.now(zone))) {
                    next = next.plusDays(1);
                }
                schedule = Schedule.once(next.toInstant(), zone);
            } else if (typeCombo.getSelectionIndex() == 0) {
                schedule = Schedule.hourly(minutesText.getText().trim(), getTime(fromTime), getTime(toTime), zone);
            } else {
                schedule = Schedule.daily(getTime(fromTime), zone);
            }
        } catch (IllegalArgumentException e) {
            schedule = null;
        }
        // The guard lets applyChanges run when OK has not been created yet or has already been
        // disposed.
        if (okButton != null && !okButton.isDisposed()) {
            // An hourly repeat with a blank minute field keeps OK disabled even if Schedule built
            // a value.
            okButton.setEnabled(schedule != null
                && !(repeatButton.getSelection() && typeCombo.getSelectionIndex() == 0 && minutesText.getText().isBlank()));
        }
    }

    public Schedule getSchedule() {
        return schedule;
    }

    private static LocalTime getTime(final DateTime time) {
        // Seconds are dropped, so schedules are kept to whole minutes.
        return LocalTime.of(time.getHours(), time.getMinutes());
    }

    private static void setTime(final DateTime time, final LocalTime value) {
        time.setTime(value.getHour(), value.getMinute(), 0);
    }
}
