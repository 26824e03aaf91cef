/*
 * Schedules ExpiryJob on Quartz's default scheduler for 03:00 each day. start() must run before
 * shutdown() has anything to stop. The job takes its DAOs from the static injector, so
 * BusinessLogicModule.startup must have run before the job fires.
 */
package de.eldatro.jobs;

import com.google.inject.Singleton;

import de.eldatro.bo.AnwendungInstanz;
import de.eldatro.dao.ApplicationDao;
import de.eldatro.dao.LogEventDao;
import de.eldatro.guice.BusinessLogicModule;
import de.eldatro.labelrule.LabelCache;
import de.eldatro.ui.shared.DatumUniqueUtil;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/** Runs the daily jobs. */
@Singleton
public class LemaQuartzScheduler {
	private static final Logger log = Logger.getLogger(LemaQuartzScheduler.class);
	private Scheduler scheduler;

	public void start() throws SchedulerException {
		scheduler = StdSchedulerFactory.getDefaultScheduler();
		// The cron time uses the scheduler's default time zone.
		scheduler.scheduleJob(JobBuilder.newJob(ExpiryJob.class).build(),
				TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(3, 0)).build());
		scheduler.start();
	}

	public void shutdown() throws SchedulerException {
		// Guards against shutdown without a prior start.
		if (scheduler != null) {
			scheduler.shutdown();
		}
	}

	/** Deletes each instance's events older than its expiryDays (0: none), then reloads the labels. */
	public static class ExpiryJob implements Job {
		private static final long DAY_IN_MILLIS = 1000L * 60 * 60 * 24;

		@Override
		public void execute(JobExecutionContext context) {
			// Quartz's default job factory creates the job through its no-arg constructor, so
			// services come from BusinessLogicModule rather than injection.
			LogEventDao dao = BusinessLogicModule.create(LogEventDao.class);
			// One timestamp for all instances gives every cutoff in a run the same reference time.
			long now = System.currentTimeMillis();
			for (AnwendungInstanz instanz : BusinessLogicModule.create(ApplicationDao.class).getAlleInstanzen()) {
				if (instanz.getExpiryDays() > 0) {
					// The multiplication runs in long, so 30 days give 30 × 86,400,000 =
					// 2,592,000,000 ms without int overflow; events before that cutoff are
					// deleted.
					int count = dao.deleteBefore(instanz.getId(), DatumUniqueUtil.createDatumUnique(0, now - instanz.getExpiryDays() * DAY_IN_MILLIS));
					log.info(count + " Events der Instanz " + instanz.getId() + " geloescht.");
				}
			}
			BusinessLogicModule.create(LabelCache.class).load();
		}
	}
}
