/* ToM: the bridge between the web pages the app shows (custom home, web contents) and the app.
 * It wraps the Android interfaces the app adds to its web views and receives the app's calls
 * (ToM.home.*). Results given as JSON text are parsed. */
(function (window) {
    'use strict';

    function parse(text) {
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    }

    // Calls method of the interface added under name; data, when given, is sent as JSON text.
    function call(name, method, data) {
        var target = window[name];
        if (!target || typeof target[method] !== 'function') {
            return undefined;
        }
        var result = data === undefined ? target[method]() : target[method](JSON.stringify(data));
        return typeof result === 'string' ? parse(result) : result;
    }

    function byId(name, method) {
        return function (id) {
            return call(name, method, {id: id});
        };
    }

    var listeners = {};

    function emit(event, argument) {
        (listeners[event] || []).forEach(function (listener) {
            listener(argument);
        });
    }

    window.ToM = {
        scormEnabled: function () {
            return call('AndroidInterface', 'scormEnabled');
        },
        learner: {
            getProfile: function () {
                return call('AndroidInterfaceLearner', 'getProfile');
            }
        },
        content: {
            getCategories: function () {
                return call('AndroidInterfaceAppContent', 'getCategories');
            },
            getCategory: byId('AndroidInterfaceAppContent', 'getCategory'),
            getTrainingCourse: byId('AndroidInterfaceAppContent', 'getTrainingCourse'),
            getTrainingCoursesForLearner: function () {
                return call('AndroidInterfaceAppContent', 'getTrainingCoursesForLearner');
            },
            getTrainingCoursesForCategory: byId('AndroidInterfaceAppContent', 'getTrainingCoursesForCategory'),
            getCommunications: function (page, pageSize) {
                return call('AndroidInterfaceAppContent', 'getCommunications', {page: page, pageSize: pageSize});
            },
            getFeaturedCommunications: function () {
                return call('AndroidInterfaceAppContent', 'getFeaturedCommunications');
            }
        },
        navigation: {
            displayCatalog: function () {
                call('AndroidInterfaceNavigation', 'displayCatalog');
            },
            displayWall: function () {
                call('AndroidInterfaceNavigation', 'displayWall');
            },
            displaySearch: function (query) {
                call('AndroidInterfaceNavigation', 'displaySearch', {query: query});
            },
            displayProfile: function () {
                call('AndroidInterfaceNavigation', 'displayProfile');
            },
            displayApps: function () {
                call('AndroidInterfaceNavigation', 'displayApps');
            },
            displayCategory: byId('AndroidInterfaceNavigation', 'displayCategory'),
            displayTrainingCourse: byId('AndroidInterfaceNavigation', 'displayTrainingCourse'),
            displayCommunication: byId('AndroidInterfaceNavigation', 'displayCommunication')
        },
        app: {
            showTrainingCourseEnrollment: function () {
                call('AndroidInterfaceAppUtils', 'showTrainingCourseEnrollment');
            },
            logout: function () {
                call('AndroidInterfaceAppUtils', 'logout');
            }
        },
        environment: {
            get: function (key) {
                return call('AndroidInterfaceEnv', 'get', {key: key});
            },
            getAll: function () {
                return call('AndroidInterfaceEnv', 'getAll');
            }
        },
        parameters: {
            get: function (key) {
                var target = window.AndroidInterfaceParams;
                return target ? target.get(key) : undefined;
            },
            getAll: function () {
                return call('AndroidInterfaceParams', 'getAll');
            }
        },
        utils: {
            enableWakeLock: function () {
                call('AndroidInterfaceUtils', 'enableWakeLock');
            },
            disableWakeLock: function () {
                call('AndroidInterfaceUtils', 'disableWakeLock');
            },
            close: function () {
                call('AndroidInterfaceUtils', 'close');
            },
            isSandbox: function () {
                return call('AndroidInterfaceUtils', 'isSandbox');
            }
        },
        home: {
            version: function () {
                return call('AndroidInterfaceHome', 'version');
            },
            isShakeAndLearnPossible: function () {
                return call('AndroidInterfaceHome', 'isShakeAndLearnPossible');
            },
            shakeAndLearn: function () {
                call('AndroidInterfaceHome', 'shakeAndLearn');
            },
            // The page registers here for the app's calls below: beforeHomeDisplayed, dataUpdated
            // (with "profile", "catalog" or "featuredCommunications"), beforeAppForeground,
            // beforeAppBackground.
            on: function (event, listener) {
                (listeners[event] = listeners[event] || []).push(listener);
            },
            beforeHomeDisplayed: function () {
                emit('beforeHomeDisplayed');
            },
            onDataUpdated: function (type) {
                emit('dataUpdated', type);
            },
            beforeAppForeground: function () {
                emit('beforeAppForeground');
            },
            beforeAppBackground: function () {
                emit('beforeAppBackground');
            }
        }
    };
})(window);
