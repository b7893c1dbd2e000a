/*
 * Keeps one Room database per process, stored in the file named below, and hands out its story
 * DAO. getInstance builds it lazily, with double-checked locking on the class.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;
    public abstract PersonalisedStoryDao storyDao();
    public static AppDatabase getInstance(Context context) {
        if(instance == null){
            synchronized (AppDatabase.class){
                if(instance == null){
                    // The application context is used so the singleton does not hold on to an
                    // activity passed in as the context.
                    instance = Room.databaseBuilder(context.getApplicationContext(),AppDatabase.class,"McmsAndroid.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
