/*
 * Starts and stops the web application as a Guice servlet context listener. On startup it checks
 * or updates the database first, and only if that succeeds does it build the shared injector. It
 * then registers JMX beans for Hibernate statistics, the application status and one id cache per
 * IdTextEnum constant, starts the Quartz scheduler, lets the Guice base class finish its setup and
 * starts a log server thread. Shutdown stops the log server, consumer pool, scheduler and
 * injector, then unregisters the same JMX names. Every object name is built from the configured
 * database name, so start and stop must derive the names the same way.
 */
package de.eldatro.receiver;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.servlet.GuiceServletContextListener;
import com.google.inject.servlet.ServletModule;

import de.eldatro.bo.idtext.IdTextEnum;
import de.eldatro.config.ServerConfig;
import de.eldatro.guice.BusinessLogicModule;
import de.eldatro.guice.MyEntityProvider;
import de.eldatro.jobs.LemaQuartzScheduler;
import de.eldatro.monitoring.LemaIdCache;
import de.eldatro.monitoring.LemaStatus;
import de.eldatro.monitoring.LemaStatusMBean;
import de.eldatro.net.LogServerThread;
import de.eldatro.thread.QueueConsumerThreadPool;
import de.eldatro.ui.server.RichClientServlet;
import de.eldatro.util.DbInit;

import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.jmx.HibernateService;
import org.hibernate.jmx.StatisticsService;
import org.quartz.SchedulerException;

public class AppListenerReceiver extends GuiceServletContextListener {
    private static final String HIBERNATE_STATISTICS = "Hibernate:type=statistics,application=";
    private static final String HIBERNATE_SERVICE = "Hibernate:type=service,application=";
    private static final String LEMA_STATUS = ":type=LemaStatus";
    /**
     * The id cache name puts the database name in front and the enum constant name at the end:
     * database D and constant K give "D:type=IdCache,application=K".
     */
    private static final String LEMA_ID_CACHE = ":type=IdCache,application=";
    private static final Logger log = Logger.getLogger(AppListenerReceiver.class);
    /**
     * Static so that contextDestroyed can reach the thread started in contextInitialized; it stays
     * null when startup stopped early and is reset to null after shutdown.
     */
    private static LogServerThread logserver;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // The database check runs before any injector exists; when it fails, nothing else is
        // started and the base class's contextInitialized is never called.
        boolean ok = DbInit.dbInit();
        if (ok) {
            log.info("Datenbank bereit. Startup...");
            // Adds a servlet module that maps the path /a to RichClientServlet, alongside the
            // business modules that BusinessLogicModule sets up.
            BusinessLogicModule.startup(true, new Module[]{new ServletModule() {
                protected void configureServlets() {
                    serve("/a").with(RichClientServlet.class);
                }
            }});
            // Errors in JMX registration are only logged inside hibernateJmxStarten, so startup
            // carries on without the beans.
            hibernateJmxStarten(BusinessLogicModule.create(ServerConfig.class));
            // startQuartz rethrows scheduler failures as RuntimeException, which ends
            // initialization before the Guice filter setup and the log server start.
            startQuartz();
            // Must follow BusinessLogicModule.startup, because the base class asks getInjector,
            // which returns the injector built there.
            super.contextInitialized(sce);
            logserver = BusinessLogicModule.create(LogServerThread.class);
            logserver.start();
            log.info("Started");
        } else {
            log.fatal("Fehler beim Pruefen/Updaten der Datenbank. Abbruch.");
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        log.info("Shutdown empfangen.");
        // Guards against shutdown after a failed startup, when no log server was ever created.
        if (logserver != null) {
            logserver.shutdown();
            logserver = null;
        }
        BusinessLogicModule.create(QueueConsumerThreadPool.class).shutdown();
        try {
            BusinessLogicModule.create(LemaQuartzScheduler.class).shutdown();
        } catch (SchedulerException e) {
            log.error(e);
        }
        BusinessLogicModule.shutdown();
        hibernateJmxStoppen(BusinessLogicModule.create(ServerConfig.class));
        super.contextDestroyed(sce);
        log.info("Shutdown abgeschlossen.");
    }

    private void startQuartz() {
        LemaQuartzScheduler scheduler = BusinessLogicModule.create(LemaQuartzScheduler.class);
        try {
            scheduler.start();
            log.info("Quartz wurde gestartet.");
        } catch (SchedulerException e) {
            // The failure is logged at info level and then wrapped, so contextInitialized stops at
            // this point.
            log.info("Quartz wurde nicht gestartet.", e);
            throw new RuntimeException(e);
        }
    }

    private void hibernateJmxStarten(ServerConfig config) {
        try {
            SessionFactory sessionFactory = BusinessLogicModule.create(MyEntityProvider.class).getSessionFactory();
            // Without a session factory no bean is registered at all, including LemaStatus and the
            // id caches.
            if (sessionFactory != null) {
                MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
                ObjectName statisticsName = new ObjectName(HIBERNATE_STATISTICS + config.getDatabaseName());
                ObjectName serviceName = new ObjectName(HIBERNATE_SERVICE + config.getDatabaseName());
                ObjectName lemaStatusObjectName = new ObjectName(config.getDatabaseName() + LEMA_STATUS);
                StatisticsService statisticsService = new StatisticsService();
                HibernateService hibernateService = new HibernateService();
                LemaStatusMBean lemaStatus = BusinessLogicModule.getInjector().getInstance(LemaStatus.class);

                // The Hibernate service is started before it is registered; the statistics bean is
                // bound to the session factory with statistics switched on.
                hibernateService.start();
                statisticsService.setStatisticsEnabled(true);
                statisticsService.setSessionFactory(sessionFactory);
                mbeanServer.registerMBean(statisticsService, statisticsName);
                mbeanServer.registerMBean(hibernateService, serviceName);

                mbeanServer.registerMBean(lemaStatus, lemaStatusObjectName);

                // one cache MBean per IdTextEnum key
                for (IdTextEnum e : IdTextEnum.values()) {
                    ObjectName lemaIdCache = new ObjectName(config.getDatabaseName() + LEMA_ID_CACHE + e.name());
                    // Each cache is fetched from the injector and given its enum key with setKey,
                    // so the bean registered under a name serves that one constant.
                    LemaIdCache cache = BusinessLogicModule.getInjector().getInstance(LemaIdCache.class);
                    cache.setKey(e);
                    mbeanServer.registerMBean(cache, lemaIdCache);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a name that is already registered, skips the remaining
            // registrations, and beans registered before it stay in place.
            log.error("Error registering Hibernate StatisticsService [" + e.getMessage() + "]", e);
        }
    }

    private void hibernateJmxStoppen(ServerConfig config) {
        try {
            MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
            unregister(mbeanServer, new ObjectName(HIBERNATE_STATISTICS + config.getDatabaseName()));
            unregister(mbeanServer, new ObjectName(HIBERNATE_SERVICE + config.getDatabaseName()));
            unregister(mbeanServer, new ObjectName(config.getDatabaseName() + LEMA_STATUS));
            for (IdTextEnum e : IdTextEnum.values()) {
                unregister(mbeanServer, new ObjectName(config.getDatabaseName() + LEMA_ID_CACHE + e.name()));
            }
        } catch (Exception e) {
            log.error("Error registering Hibernate StatisticsService [" + e.getMessage() + "]", e);
        }
    }

    private void unregister(MBeanServer mbeanServer, ObjectName on) throws MBeanRegistrationException, InstanceNotFoundException {
        // Checking first lets shutdown pass over names that were never registered, for example
        // when no session factory was available at startup.
        if (mbeanServer.isRegistered(on)) {
            mbeanServer.unregisterMBean(on);
        }
    }

    @Override
    protected Injector getInjector() {
        // The listener reuses the injector built by BusinessLogicModule.startup instead of
        // creating one of its own.
        return BusinessLogicModule.getInjector();
    }
}
