package com.lorrarel.griddialer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget whose single image button opens CallActivity.
 */
public class CallWidget extends AppWidgetProvider
{
    public CallWidget()
    {

    }

    public void updateAppWidget( Context context, AppWidgetManager appWidgetManager, int appWidgetId )
    {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.call_widget );

        // this will trigger our call activity
        Intent intent = new Intent(context, CallActivity.class);
        // Needed because the activity is started from a context outside any activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        // Request code 0 with an equal intent yields the same PendingIntent for every widget
        // instance.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widgetImageButton, pendingIntent);

        views.setImageViewResource(R.id.widgetImageButton,R.mipmap.grid_dailer_widget_icon);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // There may be multiple widgets active, so update all of them
        for( int appWidgetId : appWidgetIds )
            updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Runs when the first instance is placed. It sets the click target on all instances at once
     * through the provider's ComponentName, without the icon that updateAppWidget also sets.
     */
    @Override
    public void onEnabled(Context context)
    {
        // Create an Intent to launch CallActivity
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.call_widget );
        Intent intent = new Intent(context, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widgetImageButton, pendingIntent);

        // apply the views to all instances of this widget
        appWidgetManager.updateAppWidget( new ComponentName(context.getPackageName(), CallWidget.class.getName() ), views );
    }

    @Override
    public void onDisabled(Context context)
    {
        // Enter relevant functionality for when the last widget is disabled
    }
}
